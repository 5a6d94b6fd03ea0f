package com.talveno.hellospanish.presentation.components

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.android.billingclient.api.ProductDetails

// Replaces the observed list contents with the freshly received product details.
internal class ProductDetailsListCallback(
    private val productDetailsList: SnapshotStateList<ProductDetails>
) : (List<ProductDetails>) -> Unit {
    override fun invoke(detailsList: List<ProductDetails>) {
        // Clearing first makes each call replace the contents, so an empty result leaves the list
        // empty.
        productDetailsList.clear()
        productDetailsList.addAll(detailsList)
    }
}
