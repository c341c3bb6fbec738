/*
 * Copies a remote command Field into FieldData by position, so the argument order must match
 * FieldData's constructor.
 */
package fields

import com.jalberix.bravaro.data.repository.command.FieldData
import com.jalberix.bravaro.remote.commands.Field

object FieldMapper {
    fun toFieldData(field: Field): FieldData = FieldData(
        field.label, field.type, field.title, field.defaultValue, field.validate,
        field.min, field.max, field.maxLength, field.require, field.value, field.id,
    )
}
