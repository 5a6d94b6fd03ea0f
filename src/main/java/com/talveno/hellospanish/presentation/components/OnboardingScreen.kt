/*
 * Collects a new user's onboarding answers over four steps, hands them to the AuthViewModel, and
 * then opens account creation. OnboardingScreen owns all the state: a step index running from 0 to
 * 3 and one holder per answer. It shows QuestionCard for steps 0 to 2 and NameEntry for step 3,
 * and passes the index into QuestionCard so a tap can move to the next step. A bottom button
 * appears once the current step has an answer; it moves the index forward, and on the last step it
 * saves the answers and navigates. ProgressBar in the top bar shows the step as a percentage.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.R
import com.talveno.hellospanish.util.languages
import com.talveno.hellospanish.util.logsEvent
import com.talveno.hellospanish.viewmodels.AuthViewModel
import java.util.TimeZone

/**
 * Four-step onboarding: language, areas to improve, proficiency, then name. Nothing is saved until
 * Finish on the name step, which then navigates to "CreateAccountScreen".
 */
@Composable
fun OnboardingScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {

    // Keyed on Unit, so the screen-view event is sent once when the screen enters composition, not
    // again on each recomposition.
    LaunchedEffect(Unit) {
        logsEvent(
            BaseApplication.firebaseAnalytics,
            "screenViewed",
            "OnboardingScreen"
        )
    }


    // Step index: 0 is language, 1 is improvements, 2 is proficiency and 3 is name. On the name
    // step it equals questions.size, which is how the button tells Continue from Finish.
    val currentQuestionIndex = remember { mutableIntStateOf(0) }

    // Only three entries, because the name step has its own title inside NameEntry. The when below
    // sends index 3 to NameEntry, so questions is never indexed with 3.
    val questions = listOf(
        "What language do you speak?",
        "What are your top things to improve?",
        "What's your proficiency level?"
    )

    // Aligned by index with questions, so answersList[i] holds the choices for questions[i]. Entry
    // 0 is the shared languages list.
    val answersList = listOf(
        languages,
        listOf(
            "📚 Grammar",
            "🎧 Listening Comprehension",
            "🗣️ Speaking Fluency",
            "📖 Reading Comprehension",
            "✍️ Writing Skills",
            "🏛️ Cultural Knowledge",
            "🗂️ Vocabulary Expansion",
            "🔉 Accent Reduction"
        ),
        listOf(
            "🔰 Beginner",
            "🔄 Intermediate",
            "🚀 Advanced",
            "🎓 Native"
        )
    )

    // An empty string means "not answered yet", and the button check below relies on that.
    val selectedLanguage = remember { mutableStateOf("") }
    // A snapshot list, so adding or removing an improvement recomposes both the highlight in
    // QuestionCard and the button's visibility.
    val improvements = remember { mutableStateListOf<String>() }
    val proficiencyLevel = remember { mutableStateOf("") }
    val userName = remember { mutableStateOf("") }

    // Four steps on a 0..100 scale with integer division: index 0 gives 1*100/4 = 25, index 1
    // gives 50, index 2 gives 75 and index 3 gives 100.
    val progress = (currentQuestionIndex.intValue + 1) * 100 / (questions.size + 1)

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back pops the navigation stack and leaves the screen; it does not step the
                // question index back.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBackIos,
                    contentDescription = "Back",
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(28.dp)
                        .clickable(onClick = { navController.popBackStack() })
                )
                Spacer(modifier = Modifier.weight(1f))
                // ProgressBar fills its width and is an unweighted Row child, so it is measured
                // before the weighted Spacer and takes the room left after the icon.
                ProgressBar(progress = progress)
            }
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize()) {
            // Drawn first inside the Box, so the question content and the button are layered on
            // top of it.
            Image(
                painter = painterResource(R.drawable.background_16_9_spanish),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                when (currentQuestionIndex.intValue) {
                    // Single-choice steps. The tap callback reads the index to pick the target
                    // field, so an answer goes to selectedLanguage at step 0 and to
                    // proficiencyLevel at step 2.
                    0, 2 -> {
                        QuestionCard(
                            question = questions[currentQuestionIndex.intValue],
                            answers = answersList[currentQuestionIndex.intValue],
                            onAnswerSelected = { answer ->
                                if (currentQuestionIndex.intValue == 0) {
                                    selectedLanguage.value = answer
                                } else {
                                    proficiencyLevel.value = answer
                                }
                            },
                            selectable = true,
                            autoAdvance = true,
                            improvements = remember { mutableStateListOf() },
                            currentQuestionIndex = currentQuestionIndex,
                            totalQuestions = questions.size
                        )
                    }
                    // Multi-choice step. A tap toggles membership, so a second tap on the same
                    // option removes it and the list never holds duplicates.
                    1 -> {
                        QuestionCard(
                            question = questions[currentQuestionIndex.intValue],
                            answers = answersList[currentQuestionIndex.intValue],
                            onAnswerSelected = { improvement ->
                                if (improvements.contains(improvement)) {
                                    improvements.remove(improvement)
                                } else {
                                    improvements.add(improvement)
                                }
                            },
                            selectable = true,
                            autoAdvance = false,
                            improvements = improvements,
                            currentQuestionIndex = remember { mutableIntStateOf(currentQuestionIndex.intValue) },
                            totalQuestions = questions.size
                        )
                    }
                    else -> {
                        // Step 3. The text is hoisted into userName, so both the button check and
                        // the save read the same value.
                        NameEntry(
                            name = userName.value,
                            onNameChanged = { userName.value = it }
                        )
                    }
                }
            }

            // Each step needs its own answer; at index 1, for example, the button stays hidden
            // until at least one improvement is chosen. The name clause is not tied to an index,
            // but userName is only written on step 3.
            if ((currentQuestionIndex.intValue == 0 && selectedLanguage.value.isNotEmpty()) ||
                (currentQuestionIndex.intValue == 1 && improvements.isNotEmpty()) ||
                (currentQuestionIndex.intValue == 2 && proficiencyLevel.value.isNotEmpty()) ||
                userName.value.isNotEmpty()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // Indexes 0 to 2 move forward. At 3, which equals questions.size, the answers
                    // are saved instead.
                    Button(
                        onClick = {
                            if (currentQuestionIndex.intValue < questions.size) {
                                currentQuestionIndex.intValue++
                            } else {
                                // Improvements are flattened into one string, e.g. ["📚 Grammar",
                                // "🗣️ Speaking Fluency"] becomes "📚 Grammar, 🗣️ Speaking Fluency".
                                // The device's default time zone ID, such as "Europe/Madrid", is
                                // sent along with the answers.
                                authViewModel.saveUserDataInViewmodel(
                                    selectedLanguage.value,
                                    improvements.joinToString(", "),
                                    proficiencyLevel.value,
                                    userName.value,
                                    TimeZone.getDefault().id
                                )
                                navController.navigate("CreateAccountScreen")
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF388E3C))
                    ) {
                        // Uses the same test as onClick, so the label reads "Finish" exactly when
                        // a click would save and navigate.
                        Text(
                            text = if (currentQuestionIndex.intValue < questions.size) "Continue" else "Finish"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows one question above a tappable list of answers and keeps no selection state of its own.
 * Each tap is reported through onAnswerSelected, and a row is highlighted only if it appears in
 * improvements. With autoAdvance on, a tap also raises currentQuestionIndex, but only while it is
 * below totalQuestions - 1. With three questions it can move 0 to 1 or 1 to 2, but never past 2.
 */
@Composable
fun QuestionCard(
    question: String,
    answers: List<String>,
    onAnswerSelected: (String) -> Unit,
    selectable: Boolean = false,
    autoAdvance: Boolean = false,
    improvements: SnapshotStateList<String>,
    currentQuestionIndex: MutableState<Int>,
    totalQuestions: Int
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = question,
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                color = Color(0xFF3E2723),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )

            // The answer lists scroll inside the card, so a long list such as the languages does
            // not push the card off screen.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The highlight comes only from improvements.contains(answer), so the list the
                // caller passes in decides which rows look selected.
                items(answers) { answer ->
                    Text(
                        text = answer,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (improvements.contains(answer)) Color(0xFF81C784) else Color.White)
                            .clickable {
                                // The callback runs before the index moves, so the caller still
                                // sees the step the answer belongs to. If the order were reversed,
                                // a language tapped at step 0 would be read at step 1 and stored
                                // as the proficiency level.
                                onAnswerSelected(answer)
                                // With totalQuestions at 3, a tap can advance only from step 0 or
                                // 1. At step 2 the user must press Continue to reach the name
                                // entry.
                                if (autoAdvance && currentQuestionIndex.value < totalQuestions - 1) {
                                    currentQuestionIndex.value += 1
                                }
                            }
                            .padding(16.dp),
                        fontSize = 20.sp
                    )
                }
            }
        }
    }
}


/**
 * Stateless name field. The caller holds the text and receives every edit through onNameChanged,
 * so the field shows only what the caller passes back as name.
 */
@Composable
fun NameEntry(
    name: String,
    onNameChanged: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .background(Color.White)
                .padding(16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "What's your name?",
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                color = Color(0xFF3E2723),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            // singleLine keeps the name on one line and stops Enter from inserting a newline.
            BasicTextField(
                value = name,
                onValueChange = onNameChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                textStyle = TextStyle(
                    fontSize = 22.sp,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                singleLine = true,
                decorationBox = { innerTextField ->
                    // Placeholder shown while the field is empty
                    if (name.isEmpty()) {
                        // Reads the name parameter rather than internal field state, so the hint
                        // disappears on the recomposition after the first character is typed.
                        Text(text = "Enter your name", fontSize = 22.sp, color = Color.Gray)
                    }
                    innerTextField()
                }
            )
        }
    }
}

/**
 * Draws progress as a share of the track's width, reading it as a percentage: 75 becomes a
 * fraction of 0.75 and fills three quarters of the track.
 */
@Composable
fun ProgressBar(progress: Int) {
    // Grey rounded track that spans the full width the parent gives it.
    Box(
        modifier = Modifier
            .padding(start = 8.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .clip(RoundedCornerShape(15.dp))
            .height(34.dp)
            .background(Color(0xFFE7E2E2))
            .fillMaxWidth()
    ) {
        // Fill bar aligned to the start, so it grows from left to right. Because background comes
        // before fillMaxWidth, the gradient spans only the filled part, and its lighter end sits
        // at the current progress edge.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(15.dp))
                .height(34.dp)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(Color(0xFF388E3C), Color(0xFF81C784))
                    )
                )
                .fillMaxWidth(progress / 100f)
                .align(Alignment.CenterStart)
        )
    }
}
