/*
 * Lists the subscription products that IapUtils returns and starts a purchase for the one tapped.
 * A remembered snapshot list is passed to ProductDetailsListCallback on first composition, and any
 * change made to that list redraws the screen. Each plan shows its name, the price of its first
 * offer's first pricing phase, and a Subscribe button. The button logs the tap and passes the
 * plan's product id to IapUtils.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.android.billingclient.api.ProductDetails
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.util.IapUtils
import com.talveno.hellospanish.util.logsEvent

/**
 * The subscription plans that the store offers, each with its price and a button to buy it.
 */
@Composable
fun SubscribeOfferScreen(navController: NavController) {
    // Keyed on Unit, so the view is logged once per visit, not on each recomposition.
    LaunchedEffect(Unit) { logsEvent(BaseApplication.firebaseAnalytics, "screenViewed", "SubscribeOfferScreen") }
    val context = LocalContext.current
    // remember keeps the list across recompositions; leaving and reopening the screen starts a new
    // empty list and a new query.
    val plans = remember { mutableStateListOf<ProductDetails>() }
    LaunchedEffect(Unit) {
        IapUtils.queryProductDetails(ProductDetailsListCallback(plans))
    }
    Column(modifier = Modifier.fillMaxSize()) {
        CommonAppBar(navController, "Unlock Unlimited Messages")
        // Also shown while the query is still running, since the list starts empty.
        if (plans.isEmpty()) {
            Text(text = "No plans available right now", modifier = Modifier.padding(16.dp))
        }
        plans.forEach { plan ->
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text(text = plan.name, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Only the first offer's first phase is shown; a plan without offer details shows
                // no price but still gets its Subscribe button.
                plan.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
                    ?.firstOrNull()?.let { Text(text = it.formattedPrice) }
                Button(onClick = {
                    logsEvent(BaseApplication.firebaseAnalytics, "subscribeButtonClicked", "SubscribeOfferScreen")
                    IapUtils.subscribePrime(context, plan.productId)
                }) {
                    Text(text = "Subscribe")
                }
            }
        }
    }
}
