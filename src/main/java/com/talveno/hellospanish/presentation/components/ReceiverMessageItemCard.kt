/*
 * Draws the tutor's side of a chat as a gray, left-aligned bubble holding the message, with an
 * icon that hands the text to a caller-supplied speak callback and an icon that fetches a
 * Spanish-to-English translation to show under the message. The bubble keeps two pieces of local
 * state, the translation and a loading flag. Tapping translate sets the flag, and the translation
 * callback stores the result and clears it, so the area below the message goes from nothing, to
 * "Loading...", to a divider and the translation. The file also has a red-tinted tip card for
 * corrections and an empty light-gray box used as a typing indicator.
 */
package com.talveno.hellospanish.presentation.components

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.talveno.hellospanish.ui.theme.GrayColor
import com.talveno.hellospanish.util.TranslationTasks

/**
 * The opt-in is needed because combinedClickable, used for the long-press copy, is marked
 * experimental in Compose Foundation. The caller owns what speaking means: the speak icon only
 * passes the message string to onSpeak.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReceiverMessageItemCard(
    modifier: Modifier = Modifier,
    message: String = "",
    onSpeak: (String) -> Unit,
) {
    // Clipboard and context are read here, during composition, because the long-press lambda below
    // is not composable and cannot read CompositionLocal values itself.
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // Null means no translation has been fetched yet, which hides the whole translation section.
    // The state lives in remember, so it survives recomposition but not a configuration change
    // such as rotation.
    val (translatedText, setTranslatedText) = remember { mutableStateOf<String?>(value = null) }
    // The loading flag is set true by the translate tap and becomes false only inside the
    // translation callback, so if that callback never runs, "Loading..." stays on screen.
    val (isLoading, setLoading) = remember { mutableStateOf(value = false) }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The 8dp spacer sets the bubble's gap from the left edge, since the Surface itself has no
        // start padding.
        Spacer(modifier = Modifier.width(8.dp))
        // Only the bottom-start corner is square, which gives the bubble a tail toward the
        // sender's side. The bottom padding of 8dp times 3, which is 24dp, spaces this bubble from
        // the next one.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, end = 6.dp, bottom = 8.dp * 3),
            shape = RoundedCornerShape(
                topStart = 25.dp,
                topEnd = 25.dp,
                bottomEnd = 25.dp,
                bottomStart = 0.dp
            ),
            color = GrayColor,
            content = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {

                        // Long press copies the message to the clipboard
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 8.dp * 1.75f,
                                    end = 8.dp * 1.75f,
                                    top = 8.dp * 3,
                                    bottom = 8.dp * 2
                                )
                                .combinedClickable(
                                    onClick = { },
                                    onLongClick = {
                                        clipboardManager.setText(AnnotatedString(text = message))
                                        Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                ),
                            text = message,
                            style = MaterialTheme.typography.labelLarge.copy(color = Color(0xFF505050)),
                        )

                        if (isLoading) {
                                // While a request is in flight this replaces the translation
                                // section entirely, so a translation shown earlier is hidden until
                                // the new result arrives. The 8dp times 1.75 horizontal padding
                                // works out to 14dp, matching the message text above.
                                Text(
                                    text = "Loading...",
                                    modifier = Modifier.padding(start = 8.dp * 1.75f, end = 8.dp * 1.75f, top = 8.dp, bottom = 8.dp * 2),
                                    style = MaterialTheme.typography.labelLarge.copy(color = Color.Gray)
                                )
                            } else {


                                // The divider, label and translated text appear only once a
                                // translation string has been stored, and they show the latest
                                // one.
                                translatedText?.let {
                                    // The divider is inset by the same 14dp on each side as the
                                    // text, so it lines up with the message rather than spanning
                                    // the whole bubble.
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 8.dp * 1.75f, end = 8.dp * 1.75f, top = 4.dp, bottom = 4.dp),
                                        color = Color.LightGray,
                                        thickness = 1.dp
                                    )
                                    // The label and the translation use separate Text items, so
                                    // the label keeps its gray color apart from the darker
                                    // translation.
                                    Text(
                                        text = "Translation: ",
                                        modifier = Modifier.padding(start = 8.dp * 1.75f, end = 8.dp * 1.75f, top = 8.dp, bottom = 8.dp),
                                        style = MaterialTheme.typography.labelLarge.copy(color = Color.Gray),
                                    )
                                    // The translated text gets the same color and 14dp side
                                    // padding as the original message, so both read as body text.
                                    Text(
                                        modifier = Modifier
                                            .padding(start = 8.dp * 1.75f, end = 8.dp * 1.75f, top = 8.dp, bottom = 8.dp * 2),
                                        text = it,
                                        style = MaterialTheme.typography.labelLarge.copy(color = Color(0xFF505050)),
                                    )
                                }
                            }




                        Row(
                            modifier = Modifier
                                .padding(start = 8.dp * 1.75f, bottom = 8.dp * 1.5f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                            content = {
                                Icon(
                                    modifier = Modifier
                                        .size(size = 8.dp * 2.5f)
                                        .clickable { onSpeak(message) },
                                    imageVector = Icons.Default.VolumeUp,
                                    contentDescription = "Pronounce"
                                )
                                Spacer(modifier = Modifier.width(width = 8.dp * 2))
                                Icon(
                                    modifier = Modifier
                                        .size(size = 8.dp * 2.5f)
                                        .clickable {
                                            // The loading flag is set before the request starts,
                                            // so the next recomposition shows "Loading..." at
                                            // once. Tapping again while loading starts another
                                            // request, and whichever callback runs last leaves its
                                            // text in place.
                                            setLoading(true)
                                            // The callback receives the translation string and
                                            // drives both state updates, and the composable waits
                                            // on nothing else.
                                            translateToEnglish(message) { translation ->
                                                setTranslatedText(translation)
                                                // Loading is cleared right after the text is stored,
                                                // so one recomposition shows the new translation in
                                                // place of the loading text.
                                                setLoading(false)
                                            }
                                        },
                                    imageVector = Icons.Default.Translate,
                                    contentDescription = "Translate"
                                )
                            },
                        )

                    }
                )
            }
        )
    }
}

// Translates the tutor's Spanish reply into English and hands the result to the callback
fun translateToEnglish(originalText: String, callback: (String) -> Unit) {
    // The language pair is fixed to Spanish-to-English here, and the result is passed straight to
    // the callback unchanged.
    TranslationTasks(
        text = originalText,
        sourceLang = "es",
        targetLang = "en",
        callback = callback
    )
}

/**
 * Draws a correction hint: an info icon and a "Tip" heading above the message. The card is tinted
 * with red at 20% alpha and fills the width inside 8dp of outer padding.
 */
@Composable
fun CorrectionMessageCard(
    modifier: Modifier = Modifier,
    message: String = ""
) {
    // Outer padding comes before fillMaxWidth, so the 8dp margin is taken from the available width
    // and not added outside it.
    Surface(
        modifier = modifier
            .padding(8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = Color.Red.copy(alpha = 0.2f),
        content = {
            Column(
                modifier = Modifier.padding(8.dp * 2),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            Icon(
                                imageVector = Icons.Default.Info,
                                contentDescription = "Tip",
                                tint = Color.Black,
                                modifier = Modifier.size(size = 24.dp)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = "Tip",
                                style = MaterialTheme.typography.bodyMedium.copy(color = Color.Black)
                            )
                        }
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodyMedium.copy(color = Color.Black)
                    )
                }
            )
        }
    )
}

/**
 * A fixed 60 by 40dp light-gray box with 20dp corners (8dp times 2.5). Its content lambda is
 * empty, so it shows only as a rounded shape.
 */
@Composable
fun TypingIndicator(modifier: Modifier = Modifier) {
    // Padding is applied before size, so the 8dp margin sits outside the 60 by 40dp box and the
    // box keeps its full size.
    Surface(
        modifier = modifier
            .padding(8.dp)
            .size(width = 60.dp, height = 40.dp),
        shape = RoundedCornerShape(8.dp * 2.5f),
        color = Color.LightGray,
        content = {
        }
    )
}
