/*
 * Maps server type strings to constants. of returns null for null or for any string that does not
 * match a value exactly, including case.
 */
package datatypes

/** The item types of the server, by the name it gives them. */
enum class DataType(val value: String) {
    AVL_UNIT("avl_unit"),
    AVL_UNIT_GROUP("avl_unit_group"),
    AVL_RESOURCE("avl_resource"),
    USER("user");

    companion object {
        fun of(value: String?): DataType? = entries.firstOrNull { it.value == value }
    }
}
