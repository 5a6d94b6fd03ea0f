/*
 * Shows the terms text from a string resource under a CommonAppBar titled Terms of Service.
 */
package com.talveno.hellospanish.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.talveno.hellospanish.R
import com.talveno.hellospanish.presentation.components.CommonAppBar

@Composable
fun TermsOfServiceScreen(navController: NavController) {
    Column(modifier = Modifier.fillMaxSize()) {
        CommonAppBar(navController, "Terms of Service")
        // verticalScroll comes before padding, so the 16 dp inset scrolls with the text instead of
        // staying fixed around it.
        Text(
            text = stringResource(R.string.terms_of_service),
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        )
    }
}
