/*
 * Describes a command template, its hardware format and its input fields. Each field has a type, a
 * validation rule, bounds, a length limit and a default or current value.
 */
package com.jalberix.bravaro.data.repository.command

class CommandTemplateData(val type: String, val hwFormat: Int?) {
    val fields: MutableList<FieldData> = mutableListOf()
}

data class FieldData(
    val label: String?,
    val type: String?,
    val title: String?,
    val defaultValue: String?,
    val validate: String?,
    val min: Double?,
    val max: Double?,
    val maxLength: Int?,
    val require: Boolean,
    val value: String?,
    val id: String?,
)
