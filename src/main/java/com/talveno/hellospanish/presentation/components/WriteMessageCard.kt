/*
 * Shows a rounded white card with a text field and a send icon. The caller owns the text: `value`
 * is displayed and every edit goes out through `onValueChange`. Tapping the icon calls
 * `onClickSend`. `enabled` controls both typing and the send tap.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The field is controlled, so if the caller does not feed `onValueChange` results back into
 * `value`, typed characters never appear.
 */
@Composable
fun WriteMessageCard(
  modifier: Modifier = Modifier,
  value: String,
  onValueChange: (String) -> Unit,
  onClickSend: () -> Unit,
  enabled: Boolean,
) {
  // The 30dp corner shape clips the content and shapes the 6dp shadow; zero tonal elevation keeps
  // the white free of any tint.
  Surface(
    modifier = modifier
        .fillMaxWidth()
        .padding(horizontal = 8.dp),
    shape = RoundedCornerShape(30.dp),
    color = Color.White,
    tonalElevation = 0.dp,
    shadowElevation = 6.dp

  ) {
    // The field's own background is white too, so its container blends into the surrounding card.
    TextField(
      value = value,
      modifier = Modifier
          .background(Color.White),
      onValueChange = onValueChange,
      enabled = enabled,
      placeholder = { Text(text = "Write a message") },
      trailingIcon = {
        Image(
          modifier = Modifier
              .size(24.dp)
              .clickable(enabled = enabled) {
                // No text is passed to `onClickSend`, so the caller reads its own state; while
                // disabled, taps on the icon are ignored.
                onClickSend()
              },
          imageVector = Icons.Default.Send,
          contentDescription = "",
        )
      },
      colors = TextFieldDefaults.textFieldColors(
        containerColor = Color.White,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent
      ),
    )
  }
}
