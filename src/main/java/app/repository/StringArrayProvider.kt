/*
 * Supplies a single array of strings and takes no arguments.
 */
package app.repository

interface StringArrayProvider {
    fun getStringArray(): Array<String>
}
