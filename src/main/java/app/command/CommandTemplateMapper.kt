/*
 * Converts server command templates into CommandTemplateData, one per template in input order,
 * with each template's props mapped to fields through FieldMapper; an empty response gives an
 * empty list.
 */
package app.command

import com.jalberix.bravaro.data.repository.command.CommandTemplateData
import com.jalberix.bravaro.remote.commands.CommandTemplate
import fields.FieldMapper

object CommandTemplateMapper {

    fun toCommandTemplateDataList(response: List<CommandTemplate>): List<CommandTemplateData> {
        val result = mutableListOf<CommandTemplateData>()
        response.forEach { template ->
            val commandTemplate = CommandTemplateData(template.type, template.hwFormat)

            commandTemplate.fields.addAll(template.props.map { FieldMapper.toFieldData(it) })

            result.add(commandTemplate)
        }
        return result
    }
}
