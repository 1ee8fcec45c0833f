/*
 * Draws an age check as a Compose sheet body: it picks two operands, shows their product question
 * in words, and builds a ten-button digit pad whose positions map into a shuffled digit list. Each
 * tap appends that position's digit to the typed answer. Once the answer reaches the product's
 * digit count, it either reports success through the callback or draws a fresh question and pad
 * order. Each pad button keeps its highlight in its own remembered state, and that state is
 * cleared while answerWrong is set.
 */
package app.media

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.ResourceIds
import app.resid.DrawableIds
import drawables.ImageIds
import logging.Logger
import typeface.FontIds

/**
 * The age-check sheet: it asks a multiplication question and takes the answer on a pad of the
 * ten digits in random order. [close] receives true once the typed answer matches the product and
 * false when the close icon is tapped.
 */
@Composable
fun checkAdultLayout(close: (Boolean) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Index k holds the number k + 2 with its spoken label; indices 0..3 cover 2..5.
        val numbers = listOf(
            2 to stringResource(ResourceIds.numberTwo), 3 to stringResource(ResourceIds.numberThree),
            4 to stringResource(ResourceIds.numberFour), 5 to stringResource(ResourceIds.numberFive),
            6 to stringResource(ResourceIds.numberSix), 7 to stringResource(ResourceIds.numberSeven),
            8 to stringResource(ResourceIds.numberEight), 9 to stringResource(ResourceIds.numberNine)
        )
        // The typed answer as text. Digits are only ever appended, and it is emptied only after a
        // wrong full-length answer.
        var userValue by remember { mutableStateOf("") }
        // The top operand is drawn from 2..5, the bottom one from 2..9.
        var topRow by remember { mutableStateOf(numbers.subList(0, 4).shuffled().first()) }
        var bottomRow by remember { mutableStateOf(numbers.shuffled().first()) }
        // Recomputed on every composition from the current operands, so it follows a redrawn
        // question. With 3 and 7 it is 21, so the answer is checked on the second tap. Products
        // run from 4 to 45, so they have one or two digits.
        val result = topRow.first * bottomRow.first
        // Pad position index shows digitOptions[index], so shuffling this list moves each digit to
        // a new button.
        var digitOptions by remember { mutableStateOf((0..9).toList().shuffled()) }
        // Set when a full-length answer fails, cleared by the next digit tap.
        var answerWrong by remember { mutableStateOf(false) }

        // The only way to leave without passing: it reports false.
        Icon(
            painterResource(DrawableIds.closeIcon), null,
            Modifier.align(Alignment.CenterHorizontally).clip(RectangleShape).clickable { close(false) }.padding(8.dp),
            tint = Color.Black
        )
        Box(Modifier.size(96.dp).clip(RoundedCornerShape(100)).background(MaterialTheme.colorScheme.primary)) {
            Image(
                painterResource(ImageIds.headerImage), null, Modifier.padding(top = 10.dp).size(136.dp),
                contentScale = ContentScale.Fit
            )
        }
        Spacer(Modifier.height(15.dp))
        // The question shows the operands' spoken labels, not their digits.
        Text(
            stringResource(ResourceIds.multiplicationQuestion, topRow.second, bottomRow.second),
            color = Color.Black, style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(40.dp))
        // The digit pad: rows of 4, 4 and 2 buttons, 20dp apart.
        Column(
            Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // start and end bound the pad positions of the current row. After row one they become
            // 4 until 8; then, since end is 8, they become 8 until 10, so each of positions 0 to 9
            // appears once.
            var start = 0
            var end = 4
            repeat(3) {
                Row(horizontalArrangement = Arrangement.spacedBy(17.dp), verticalAlignment = Alignment.CenterVertically) {
                    for (index in start until end) {
                        // Remembered per pad position, not per digit, so after a reshuffle the
                        // highlight would stay on the button unless it is cleared below.
                        var selected by remember { mutableStateOf(false) }
                        val digitSize by animateDpAsState(if (selected) 53.dp else 43.dp)
                        // While answerWrong stays set, every recomposition clears this button's
                        // highlight. The next tap clears the flag first, so its own highlight
                        // survives.
                        if (answerWrong) selected = false
                        Box(Modifier.size(43.dp)) {
                            val background = if (selected) MaterialTheme.colorScheme.primary else Color(0xFFEFEFEF)
                            Box(
                                Modifier.size(digitSize).background(background, RectangleShape).clip(RectangleShape)
                                    .clickable {
                                        answerWrong = false
                                        selected = true
                                        Logger.log("userValue before click:$userValue")
                                        // Appends the digit as a character, so "2" then "1" gives
                                        // "21".
                                        userValue += digitOptions[index]
                                        Logger.log("userValue after click:$userValue")
                                        // Checked once the answer has as many digits as the product.
                                        if (userValue.length == result.toString().length) {
                                            Logger.log("user value has same length with result")
                                            // The text holds only pad digits and at most two of
                                            // them, so toInt does not fail here.
                                            if (userValue.toInt() == result) {
                                                // Success leaves all state as it is; the caller
                                                // decides what closing means.
                                                close(true)
                                            } else {
                                                // A new question and digit order, from the same ranges.
                                                userValue = ""
                                                // Set so the highlights of the previous attempt are
                                                // cleared on the next composition.
                                                answerWrong = true
                                                topRow = numbers.subList(0, 4).shuffled().first()
                                                bottomRow = numbers.shuffled().first()
                                                digitOptions = (0..9).toList().shuffled()
                                            }
                                        }
                                    }
                            ) {
                                Text(
                                    digitOptions[index].toString(), color = if (selected) Color.White else Color.Black,
                                    fontSize = 23.sp, fontFamily = FontFamily(Font(FontIds.digitFont))
                                )
                            }
                        }
                    }
                }
                start += 4
                end += if (end == 8) 2 else 4
            }
        }
        Spacer(Modifier.height(50.dp))
    }
}
