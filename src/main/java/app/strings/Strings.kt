/*
 * Keeps the unit icon names as a JSON list under one Storage key and hands them out as an array;
 * when nothing is stored, the array is empty.
 */
package app.strings

import app.repository.StringArrayProvider
import app.storage.Storage

/** The names of the unit icons of the server's library, as last kept (in [storage]). */
class StringsLocalSource(private val storage: Storage) {
    var strings: List<String>
        get() = storage.getObject("unit_icon_names") ?: emptyList()
        set(value) = storage.put("unit_icon_names", value)
}

class StringArrayProviderImpl(private val local: StringsLocalSource) : StringArrayProvider {
    override fun getStringArray(): Array<String> = local.strings.toTypedArray()
}
