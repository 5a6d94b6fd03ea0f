/*
 * Manages Google Play Billing subscriptions for two fixed product IDs and records whether the user
 * is subscribed through SharedPrefManager. init must run first: it sets context and sharedPref,
 * builds the client whose purchase listener sends results to handlePurchase or
 * handleOtherPurchaseResponses, and connects. A successful connection caches product details and
 * reconciles existing subscriptions. subscribePrime launches checkout from that cache, and the
 * result comes back through the listener, where it is signature-checked and acknowledged before
 * the subscribed flag is set.
 */
package com.talveno.hellospanish.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.talveno.hellospanish.data.SharedPrefManager
import java.io.IOException

object IapUtils {

    /**
     * These are lateinit, so any method that reaches them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var sharedPref: SharedPrefManager
    private const val TAG = "IapUtils"
    private var billingClient: BillingClient? = null
    /**
     * Only the no-argument queryProductDetails appends here, and the list is never cleared. A
     * later reconnect can therefore add entries again, and subscribePrime takes the first one that
     * matches.
     */
    private val productDetailsList = mutableListOf<ProductDetails>()


    // BASE_KEY
    private const val KEY =
        "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    fun init(context: Context) {
        this.context = context
        sharedPref = SharedPrefManager(context)
        billingClient = BillingClient.newBuilder(context)
            .setListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // An OK result with null purchases falls to the else branch below.
                    purchases.forEach { purchase ->
                        handlePurchase(purchase)
                    }
                } else {
                    handleOtherPurchaseResponses(billingResult)
                }
            }
            .enablePendingPurchases()
            .build()

        // The connection starts at once, so product details and subscription state load without
        // any further call.
        startBillingClientConnection()
    }

    internal fun startBillingClientConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK setup result does nothing, and there is no retry on this path.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails()
                    checkAllSubscriptions()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects immediately on every disconnect, with no delay or attempt limit.
                startBillingClientConnection()
            }
        })
    }

    fun queryProductDetails() {
        Log.d(TAG, "Starting to query product details.")

        val products = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("hellospanish_monthly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("hellospanish_yearly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()

        billingClient?.queryProductDetailsAsync(params) { billingResult, prodList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The cache is filled only on success, so a failed query leaves subscribePrime
                // logging "No products available" until a later query succeeds.
                productDetailsList.addAll(prodList)
                for (productDetails in prodList) {
                    Log.d(TAG, "Received product detail: ID=${productDetails.productId}, Description=${productDetails.description}")
                }
            } else {
                Log.e(TAG, "Failed to fetch product details: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Unlike the overload above, this version leaves productDetailsList untouched. On failure the
     * callback gets an empty list, and it is never called if billingClient is null.
     */
    fun queryProductDetails(callback: (List<ProductDetails>) -> Unit) {
        Log.d(TAG, "Starting to query product details.")
        val products = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("hellospanish_monthly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("hellospanish_yearly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()

        billingClient?.queryProductDetailsAsync(params) { billingResult, prodList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                callback(prodList)
            } else {
                Log.e(TAG, "Failed to fetch product details: ${billingResult.debugMessage}")
                callback(emptyList())
            }
        }
    }

    //Queing User already purchased item
    private fun queryAlreadyOwnedPurchases() {
        // Reached only from the ITEM_ALREADY_OWNED response. It runs every owned subscription
        // through handlePurchase so that the stored flag catches up.
        billingClient?.queryPurchasesAsync(BillingClient.ProductType.SUBS) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases.forEach {
                    handlePurchase(it)
                }
            }
        }
    }

    // Handle all the possible responses on purchase
    private fun handleOtherPurchaseResponses(billingResult: BillingResult) {
        // USER_CANCELED and every other code only show a toast. The stored subscription flag is
        // not changed.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Toast.makeText(context, "Purchase Canceled", Toast.LENGTH_SHORT).show()
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryAlreadyOwnedPurchases()
            }

            else -> {
                Toast.makeText(context, "Error: ${billingResult.debugMessage}", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }


    /**
     * The signature is checked only for PURCHASED. If it fails, the method returns before
     * acknowledgment and the flag keeps its current value.
     */
    private fun handlePurchase(purchase: Purchase) {
        // Verify the signature of purchased items
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                if(!verifyValidSignature(purchase.originalJson, purchase.signature))
                {
                    Toast.makeText(context, "Invalid Purchase", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }

        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                acknowledgePurchaseIfNeeded(purchase)
            }
            // A PENDING purchase only shows a toast, so the flag keeps its previous value until
            // the purchase completes.
            Purchase.PurchaseState.PENDING -> {
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show()
            }
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                sharedPref.saveSubscribeValueToPref(false)
            }
        }
    }

    private fun acknowledgePurchaseIfNeeded(purchase: Purchase) {
        // The flag becomes true only after Play confirms the acknowledgment with OK. A failed
        // acknowledgment leaves it unchanged.
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        sharedPref.saveSubscribeValueToPref(true)
                    }
                }
        } else {
            // Grant entitlement to the user.
            if(!sharedPref.getSubscribeValueFromPref()){
                // The write is skipped when the flag is already true.
                sharedPref.saveSubscribeValueToPref(true)
            }
        }
    }

    // Function to verify that signature
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        // Returns the result of SecurityUtils().verifyPurchase with KEY. Only IOException is
        // turned into false, and other exceptions reach the caller.
        return try {
            SecurityUtils().verifyPurchase(
                KEY, signedData, signature
            ) // pass your BASE_64 encoded key here
        } catch (e: IOException) {
            false
        }
    }

    fun subscribePrime(context: Context, subscriptionType: String) {
        // A non-Activity context returns silently, because launchBillingFlow needs an Activity.
        val activity = context as? Activity
            ?: return // Handle the error if the context is not an Activity

        if (productDetailsList.isEmpty()) {
            Log.e(TAG, "No products available to purchase.")
            return
        }

        val productDetails = productDetailsList.firstOrNull { it.productId == subscriptionType }
            ?: run {
                Log.e(TAG, "Product with ID $subscriptionType not found.")
                return
            }

        // Takes the first offer of the matching product. For example, "hellospanish_yearly" uses
        // offer 0 of that product's offers, and a product with an empty offer list throws here.
        val offerDetails = productDetails.subscriptionOfferDetails?.get(0)
            ?: run {
                Log.e(TAG, "No offer details found for product ID $subscriptionType.")
                return
            }

        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerDetails.offerToken)
            .build()
        Log.d(TAG, "Launching billing flow for product ID $subscriptionType.")

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        // The returned result is only logged. The purchase outcome arrives later through the
        // listener set in init.
        billingClient?.launchBillingFlow(activity, billingFlowParams)?.let { billingResult ->
            Log.d(TAG, "Billing flow initiated, response code: ${billingResult.responseCode}")
        }
    }

    fun checkAllSubscriptions(){
        // A failed query or an empty purchase list sets the flag to false. Otherwise each purchase
        // goes through handlePurchase, which may leave the flag unchanged, for example for a
        // pending purchase.
        billingClient?.queryPurchasesAsync(BillingClient.ProductType.SUBS) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNotEmpty()) {
                purchases.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }else{
                sharedPref.saveSubscribeValueToPref(false)
            }
        }
    }

    fun destroyBillingClient() {
        // Closes the connection. A new connection needs startBillingClientConnection or another
        // init.
        billingClient?.endConnection()
    }
}
