/*
 * Checks a candidate password against six independent rules. `of` computes each flag from the
 * password and the user name, and `areAllMet` is true only when every flag is. A special character
 * is any character that is neither a letter, a digit nor whitespace: "!" and "_" count, a space
 * does not. An empty password fails the user-name rule even when the name is also empty.
 */
package passwordchange

/** The six rules a new password must meet, each met or not. */
data class PasswordRules(
    val hasMinLength: Boolean,
    val hasSpecialCharacter: Boolean,
    val hasDigit: Boolean,
    val hasUppercase: Boolean,
    val hasLowercase: Boolean,
    val isDifferentFromUsername: Boolean
) {
    val areAllMet: Boolean
        get() = hasMinLength && hasSpecialCharacter && hasDigit && hasUppercase && hasLowercase && isDifferentFromUsername

    companion object {
        /**
         * Compared with String.length, which counts UTF-16 chars: "Abc1!xyz" has 8 and passes,
         * "Abc1!xy" has 7 and fails.
         */
        const val MIN_LENGTH = 8

        /** The rules as [password] meets them for the user [userName] (compared ignoring case). */
        fun of(password: String, userName: String) = PasswordRules(
            hasMinLength = password.length >= MIN_LENGTH,
            hasSpecialCharacter = password.any { !it.isLetterOrDigit() && !it.isWhitespace() },
            hasDigit = password.any { it.isDigit() },
            hasUppercase = password.any { it.isUpperCase() },
            hasLowercase = password.any { it.isLowerCase() },
            isDifferentFromUsername = password.isNotEmpty() && !password.equals(userName, ignoreCase = true)
        )
    }
}
