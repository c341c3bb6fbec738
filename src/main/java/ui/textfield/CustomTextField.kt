/*
 * Wraps OutlinedTextField with length capping, optional password masking and a warning icon, and
 * adds two optional lines below the field: supporting text and a character counter. Focus can be
 * driven from outside through isFocused, and focus changes are passed back through onFocusChange.
 */
package ui.textfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import theme.AppTheme
import theme.errorColor
import theme.horizontalPadding
import theme.smallTextSize

/**
 * A labelled text field with a line of supporting text below it.
 *
 * Input longer than [maxCharCount] is cut to that length. While [isWarning] is set, the count of
 * characters against [maxCharCount] shows below the field. The supporting text shows while
 * [showSupportingText] is set (by default, while the field is in error), in the error colour when
 * [isError]. [isFocused] asks for the focus when it becomes true.
 */
@Composable
fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    isWarning: Boolean = false,
    supportingText: String = "",
    showSupportingText: Boolean = isError,
    showTrailingIcon: Boolean = false,
    isFocused: Boolean = false,
    maxCharCount: Int = Int.MAX_VALUE,
    onFocusChange: (FocusState) -> Unit = {}
) {
    // Remembered, so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Keyed on isFocused, the effect reruns only when the flag changes, so a flag held at true
    // requests focus once rather than on every recomposition; a false value never clears focus.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            focusRequester.requestFocus()
        }
    }
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = horizontalPadding)) {
        // Every edit is cut before it reaches the caller: pasting "abcdefg" with maxCharCount 5
        // reports "abcde", and the default Int.MAX_VALUE means no cap.
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it.take(maxCharCount)) },
            label = { Text(label) },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged(onFocusChange),
            enabled = isEnabled,
            isError = isError,
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            trailingIcon = if (showTrailingIcon) {
                { Icon(Icons.Filled.Warning, contentDescription = null, tint = errorColor) }
            } else {
                // With no trailing icon lambda, the field keeps no space for an icon.
                null
            }
        )
        // showSupportingText defaults to isError, so by default the line appears only for errors;
        // passing true while there is no error shows it in the secondary colour.
        if (showSupportingText) {
            Text(
                text = supportingText,
                color = if (isError) errorColor else AppTheme.colors.textSecondary,
                fontSize = smallTextSize
            )
        }
        if (isWarning) {
            // For example, value "abc" with maxCharCount 20 reads "3/20"; length counts UTF-16
            // units, so some emoji count as two.
            Text(
                text = "${value.length}/$maxCharCount",
                color = AppTheme.colors.indicators.warning,
                fontSize = smallTextSize
            )
        }
    }
}
