/*
 * Renders one chat message as a BluePrimary speech bubble whose size follows its text. The preview
 * shows the default, empty message.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talveno.hellospanish.ui.theme.BluePrimary

@Composable
fun MessengerItemCard(
    modifier: Modifier = Modifier,
    message: String = ""
) {
    // The top-end corner stays square while the other three round at 25dp, giving the bubble a
    // pointed top-right corner. The 6dp end padding is added after the caller's modifier.
    Surface(
        shape = RoundedCornerShape(
            topStart = 25.dp,
            topEnd = 0.dp,
            bottomEnd = 25.dp,
            bottomStart = 25.dp
        ),
        modifier = modifier.padding(end = 6.dp),
        color = BluePrimary
    ) {
        // wrapContentSize sizes the bubble to the text. The copy swaps the theme label colour for
        // white on BluePrimary.
        Text(
            text = message,
            style = MaterialTheme.typography.labelLarge.copy(color = Color.White),
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 24.dp, vertical = 18.dp),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * With no message passed, the preview shows only the padded, empty blue bubble.
 */
@Preview
@Composable
fun MessengerItemPreview() {
    MessengerItemCard()
}
