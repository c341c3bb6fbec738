/*
 * Formats value-and-unit texts for Compose: toDurationText builds its text from string resources
 * and styles it through toMeasureText.
 */
package common

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.fleetlogix.quantum.R

/**
 * Splits "value unit" at the first space: the value is drawn bold, the unit smaller after it.
 * Text with no space is all value. Unspecified colours take the text's own colour.
 */
fun String.toMeasureText(valueColor: Color = Color.Unspecified, measureColor: Color = Color.Unspecified): AnnotatedString {
    val split = indexOf(' ')
    val value = if (split < 0) this else substring(0, split)
    return buildAnnotatedString {
        withStyle(SpanStyle(color = valueColor, fontWeight = FontWeight.Bold)) { append(value) }
        if (split >= 0) {
            // The unit part keeps its leading space, so "12 km/h" gives a bold "12" followed by "
            // km/h" at 10sp.
            withStyle(SpanStyle(color = measureColor, fontSize = 10.sp)) { append(this@toMeasureText.substring(split)) }
        }
    }
}

/** A duration in seconds as "N h M min", or "M min" under an hour, styled as a measure. */
fun Long.toDurationText(context: Context): AnnotatedString {
    // Integer division: 3725 seconds gives 1 hour 2 minutes with 5 seconds dropped, and 59 seconds
    // gives 0 minutes.
    val hours = this / 3600
    val minutes = this % 3600 / 60
    val text = if (hours > 0) {
        context.getString(R.string.duration_hours_minutes, hours, minutes)
    } else {
        context.getString(R.string.duration_minutes, minutes)
    }
    return text.toMeasureText()
}
