/*
 * Adds one clickable row per answer string to a lazy list, and shows a row as selected when its
 * answer is in the shared improvements list. A click always reports the answer to the callback. It
 * then either records the answer and moves the shared question index forward (auto-advance) or
 * toggles the answer in or out of the list. Both improvements and the index are snapshot state, so
 * these writes trigger recomposition and the row colors follow the new selection.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A (LazyListScope) -> Unit that draws the question card answer items
 */
internal class QuestionCardItems(
    private val answers: List<String>,
    private val improvements: SnapshotStateList<String>,
    private val onAnswerSelected: (String) -> Unit,
    private val autoAdvance: Boolean,
    private val currentQuestionIndex: MutableState<Int>,
    private val totalQuestions: Int
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // With a null key, items are identified by their position in answers.
        scope.items(
            count = answers.size,
            key = null,
            contentType = { null }
        ) { index ->
            val answer = answers[index]
            // Matching is by string equality, so duplicate answers in the list share one selected
            // state.
            val isSelected = improvements.contains(answer)
            // The click handler is kept across recompositions while its inputs stay the same
            val onClick: () -> Unit = remember(
                onAnswerSelected,
                answer,
                autoAdvance,
                improvements,
                currentQuestionIndex,
                totalQuestions
            ) {
                {
                    // The callback runs before any local state change, in both modes.
                    onAnswerSelected(answer)
                    if (autoAdvance) {
                        // Nothing checks for an existing entry here, so clicking the same answer
                        // twice adds it twice.
                        improvements.add(answer)
                        // The index may reach totalQuestions itself. For example, with 5
                        // questions, index 4 becomes 5 and then stays there.
                        if (currentQuestionIndex.value < totalQuestions) {
                            currentQuestionIndex.value++
                        }
                    } else {
                        if (improvements.contains(answer))
                            // remove drops only the first matching entry.
                            improvements.remove(answer)
                        else
                            improvements.add(answer)
                    }
                }
            }
            // Selected rows get a green fill and a darker green border, while unselected rows are
            // white with a gray border.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .clip(shape = RoundedCornerShape(10.dp))
                    .background(if (isSelected) Color(0xFF81C784) else Color.White)
                    .border(
                        width = 2.dp,
                        color = if (isSelected) Color(0xFF388E3C) else Color.Gray,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text take the row's remaining width, so long answers wrap.
                Text(
                    text = answer,
                    modifier = Modifier.weight(1f),
                    color = if (isSelected) Color.White else Color(0xFF212121),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
