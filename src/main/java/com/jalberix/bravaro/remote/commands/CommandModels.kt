/*
 * Plain holders for command templates: a CommandTemplate starts with no fields, and its props list
 * is filled afterwards with one Field per input the command takes.
 */
package com.jalberix.bravaro.remote.commands

/** A hardware command template: its type (the command's name) and the fields it asks for. */
class CommandTemplate(val type: String, val hwFormat: Int?) {
    val props: MutableList<Field> = mutableListOf()
}

/** One field of a command template; [value] is a JSON object's text. */
class Field(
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
