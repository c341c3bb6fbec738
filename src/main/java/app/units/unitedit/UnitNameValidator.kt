/*
 * Classifies a name in a fixed order. Length below 4 is checked first, so "ab " is SHORT, not
 * INCORRECT. Then come too long or padded, then forbidden or control characters: " abc" is
 * INCORRECT, "abcd" is VALID.
 */
package app.units.unitedit

/**
 * The rules of a unit name: at least 4 characters (the field stops at 50), no space at either
 * end, and none of the characters the server does not take in names.
 */
object UnitNameValidator {
    enum class NameValidation { VALID, SHORT, INCORRECT }

    const val MIN_LENGTH = 4
    const val MAX_LENGTH = 50
    private const val FORBIDDEN = "\"{}\\"

    fun validate(name: String): NameValidation = when {
        name.length < MIN_LENGTH -> NameValidation.SHORT
        name.length > MAX_LENGTH || name.trim() != name -> NameValidation.INCORRECT
        // Control characters such as tab or newline are refused too.
        name.any { it in FORBIDDEN || it.isISOControl() } -> NameValidation.INCORRECT
        else -> NameValidation.VALID
    }
}
