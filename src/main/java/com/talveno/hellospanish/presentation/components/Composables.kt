/*
 * Supplies reusable Compose input fields for a password and an email, plus helpers that pick a
 * caricature drawable resource by category. Both fields take a MutableState<String> owned by the
 * caller, so each keystroke is written straight into the caller's state. PasswordEdit also keeps
 * its own remembered error flag and visibility toggle, while EmailEdit holds no state of its own.
 * getRandomDrawable makes a fresh random pick on each call, whereas getImageForScenario picks by
 * index and uses interleaveImages to mix both lists for other categories.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.RemoveRedEye
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talveno.hellospanish.R
import kotlin.random.Random

@Composable
fun PasswordEdit(password: MutableState<String>) {
    // The error flag is set only inside onValueChange, so an untouched empty field shows no error
    // until the first edit.
    val showError = remember { mutableStateOf(false) }
    // This flag lives only in this composition, so the password starts masked again whenever the
    // field is recreated.
    var passwordVisible by remember { mutableStateOf(false) }
    TextField(
        value = password.value,
        onValueChange = { newValue ->
            password.value = newValue
            showError.value = newValue.length < 8
        },
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color.LightGray, CircleShape),
        textStyle = TextStyle(Color.Black, fontSize = 15.sp),
        placeholder = {
            Text(stringResource(R.string.Password), fontSize = 16.sp)
        },
        leadingIcon = {
            Icon(imageVector = Icons.Default.Lock, contentDescription = null)
        }, colors = TextFieldDefaults.textFieldColors(
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            containerColor = Color(0xFFEDE5F6)
        ),
        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                // The same eye icon is used in both states; only its description and tint change
                // with visibility.
                Icon(
                    imageVector = Icons.Default.RemoveRedEye,
                    contentDescription = if (passwordVisible) "Hide Password" else "Show Password",
                    tint = if (passwordVisible) Color.Gray else Color.Black
                )
            }
        },
        isError = showError.value,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password
        ),
        singleLine = true,
        shape = CircleShape
    )
    // The message is emitted as a sibling after the TextField, so whether it appears below the
    // field depends on the caller's layout.
    if (showError.value) {
        Text(
            text = "Password must be at least 8 characters long.",
            color = Color.Red,
            modifier = Modifier.padding(start = 16.dp, top = 2.dp),
            style = TextStyle(fontSize = 12.sp)
        )
    }
}
@Composable
fun EmailEdit(email: MutableState<String>) {
    // No validation or trimming happens here; every change is copied into the caller's state
    // exactly as typed.
    TextField(
        value = email.value,
        onValueChange = { email.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color.LightGray, CircleShape),
        textStyle = TextStyle(Color.Black, fontSize = 15.sp),
        placeholder = {
            Text(stringResource(R.string.Email), fontSize = 16.sp)
        },
        leadingIcon = {
            Icon(imageVector = Icons.Default.Email, contentDescription = null)
        }, colors = TextFieldDefaults.textFieldColors(
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            containerColor = Color(0xFFEDE5F6)
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email
        ),
        singleLine = true,
        shape = CircleShape
    )
}
/**
 * Nothing here is remembered, so each recomposition draws a new random index and the image can
 * change unless the caller remembers the result.
 */
@Composable
fun getRandomDrawable(category: String): Int {
    val maleDrawables = listOf(
        R.drawable.boy_carricature_2,
        R.drawable.boy_carricature_4,
        R.drawable.boy_carricature_7,
        R.drawable.boy_carricature_9,
        R.drawable.boy_carricature_11,
        R.drawable.boy_carricature_another_1,
        R.drawable.boy_carricature_another_10,
        R.drawable.boy_carricature_another_7,
        R.drawable.boy_carricature_another_3,
        R.drawable.boy_carricature_another_9,
        R.drawable.boy_carricature_another_5
    )

    val femaleDrawables = listOf(
        R.drawable.girl_carricature_3,
        R.drawable.girl_carricature_5,
        R.drawable.girl_carricature_6,
        R.drawable.girl_carricature_8,
        R.drawable.girl_carricature_10,
        R.drawable.girl_carricature_12,
        R.drawable.girl_carricature_13,
        R.drawable.girl_carricature_14,
        R.drawable.girl_carricature_another_2,
        R.drawable.girl_carricature_another_4,
        R.drawable.girl_carricature_another_6,
        R.drawable.girl_carricature_another_8
    )

    // Matching is exact and case-sensitive, so values such as "male" or "" fall through to the
    // combined list of 23 drawables.
    val drawablesList = when (category) {
        "boy", "Male" -> maleDrawables
        "girl", "Female" -> femaleDrawables
        else -> maleDrawables + femaleDrawables // Combine both lists for other categories
    }

    // nextInt(size) returns a value from 0 to size - 1, and every branch yields a non-empty list,
    // so the index is always in range.
    return drawablesList[Random.nextInt(drawablesList.size)]
}



/**
 * Unlike getRandomDrawable, this is deterministic: the same index and category always give the
 * same drawable.
 */
fun getImageForScenario(scenarioIndex: Int, category: String): Int {
    val maleImages = listOf(
        R.drawable.boy_carricature_2,
        R.drawable.boy_carricature_4,
        R.drawable.boy_carricature_7,
        R.drawable.boy_carricature_9,
        R.drawable.boy_carricature_11,
        R.drawable.boy_carricature_another_1,
        R.drawable.boy_carricature_another_10,
        R.drawable.boy_carricature_another_7,
        R.drawable.boy_carricature_another_3,
        R.drawable.boy_carricature_another_9,
        R.drawable.boy_carricature_another_5
    )
    val femaleImages = listOf(
        R.drawable.girl_carricature_3,
        R.drawable.girl_carricature_5,
        R.drawable.girl_carricature_6,
        R.drawable.girl_carricature_8,
        R.drawable.girl_carricature_10,
        R.drawable.girl_carricature_12,
        R.drawable.girl_carricature_13,
        R.drawable.girl_carricature_14,
        R.drawable.girl_carricature_another_2,
        R.drawable.girl_carricature_another_4,
        R.drawable.girl_carricature_another_6,
        R.drawable.girl_carricature_another_8
    )

    // Interleaving makes consecutive scenarios alternate, for example index 0 gives
    // boy_carricature_2, index 1 gives girl_carricature_3 and index 2 gives boy_carricature_4.
    val imagesList = when (category) {
        "boy", "Male" -> maleImages
        "girl", "Female" -> femaleImages
        else -> interleaveImages(maleImages, femaleImages) // Interleave both lists for other categories
    }

    // For example, "Female" has 12 images, so index 13 gives 13 % 12 = 1, which is
    // girl_carricature_5. scenarioIndex must be non-negative, because Kotlin's % keeps the sign of
    // the dividend.
    return imagesList[scenarioIndex % imagesList.size] // Loop through images list if needed
}

/**
 * Elements alternate, starting with boyImages. Once the shorter list runs out, the rest of the
 * longer one is appended in order. For example, 11 boys and 12 girls give 23 items ending with
 * girl_carricature_another_8.
 */
fun interleaveImages(boyImages: List<Int>, girlImages: List<Int>): List<Int> {
    val interleavedList = mutableListOf<Int>()
    val maxSize = maxOf(boyImages.size, girlImages.size)

    // Looping to the larger size with a bounds check on each list lets the lists differ in length.
    // Two empty lists yield an empty result.
    for (i in 0 until maxSize) {
        if (i < boyImages.size) {
            interleavedList.add(boyImages[i])
        }
        if (i < girlImages.size) {
            interleavedList.add(girlImages[i])
        }
    }

    return interleavedList
}
