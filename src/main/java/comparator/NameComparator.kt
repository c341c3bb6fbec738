/*
 * Compares two names chunk by chunk, each chunk being a run of digits or a run of non-digits.
 */
package comparator

/**
 * Orders names as people read them: letters ignoring case, and runs of digits by their value, so
 * "in2" comes before "in10".
 */
class NameComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        val left = chunks(a)
        val right = chunks(b)
        for (i in 0 until minOf(left.size, right.size)) {
            val x = left[i]
            val y = right[i]
            val result = if (x[0].isDigit() && y[0].isDigit()) {
                // Digit runs compare first by length without leading zeros, then digit by digit:
                // "9" comes before "12", and "010" equals "10".
                x.trimStart('0').length.compareTo(y.trimStart('0').length)
                    .takeIf { it != 0 } ?: x.trimStart('0').compareTo(y.trimStart('0'))
            } else {
                // A digit run against letters compares as text, so "2a" comes before "a2".
                x.compareTo(y, ignoreCase = true)
            }
            if (result != 0) return result
        }
        // When all shared chunks are equal, the one with fewer chunks comes first: "in" comes
        // before "in2".
        return left.size.compareTo(right.size)
    }

    private fun chunks(name: String): List<String> = CHUNK.findAll(name).map { it.value }.toList()

    private companion object {
        val CHUNK = Regex("\\d+|\\D+")
    }
}
