/*
 * Builds Gson request objects. Each names a target under "type", ids or a class under "data", a
 * "max_items" limit, a "mode" number and a "flags" bit mask or-ed from the flag enums. The private
 * masks are computed once, when the file is loaded, and four of them are exposed through the
 * getters at the end. buildBatchRequest and buildCombinedRequest call the single-request builders
 * and add only the requests that have content, so input with nothing to request gives an empty
 * array.
 */
package app.requestflags

import datatypes.DataType
import com.google.gson.JsonArray
import com.google.gson.JsonObject

// Флаги (битовые маски) в одном месте
private val unitFlags: Long = (
        UnitFieldGroup.BASE.value or
                UnitFieldGroup.CUSTOM_PROPERTIES.value or
                UnitFieldGroup.IMAGE.value or
                UnitDetailFlag.CONNECTION_STATUS.value
        or UnitDetailFlag.LAST_MESSAGE.value
        )


/**
 * Works out to 0x101200 (0x1000 or 0x0200 or 0x100000); buildUnitRequest combines it with
 * unitFlags.
 */
private val commandFlags: Long = (
        UnitDetailFlag.SENSORS.value or
                UnitDetailFlag.COMMANDS.value or
                UnitDetailFlag.MESSAGE_PARAMS.value
        )

/**
 * Mixes unit field groups with settings flags and works out to 0xA03.
 */
private val appFlags: Long =
        (UnitFieldGroup.BASE.value or
                UnitFieldGroup.CUSTOM_PROPERTIES.value or
                SettingsFlag.MOBILE_APPS.value or
                SettingsFlag.NOTIFICATIONS.value)


/**
 * UnitFieldGroup.BASE has the same value, 0x0001, as ResourceFieldGroup.BASE; the mask is 0x2101.
 */
private val resourceFlags: Long = (UnitFieldGroup.BASE.value or
        ResourceFieldGroup.REPORT_TEMPLATES.value or
        ResourceFieldGroup.DRIVERS.value)

/**
 * Works out to 0x0011.
 */
private val baseImageFlags: Long = (UnitFieldGroup.BASE.value or UnitFieldGroup.IMAGE.value)

// -- Unit --
fun buildUnitRequest(unitID: Long): JsonObject {
    // A single-id request in mode 0 with no item limit (-1). Its flags add the restricted, custom
    // and admin fields, counters and profile to unitFlags and commandFlags.
    return JsonObject().apply {
        addProperty("type", "col")
        addProperty("max_items", -1)
        add("data", JsonArray().apply { add(unitID) })
        addProperty("mode", 0)
        addProperty(
            "flags",
            unitFlags or
                    commandFlags or
                    UnitDetailFlag.RESTRICTED.value or
                    UnitFieldGroup.CUSTOM_FIELDS.value or
                    UnitFieldGroup.ADMIN_FIELDS.value or
                    UnitDetailFlag.COUNTERS.value or
                    UnitDetailFlag.PROFILE.value
        )
    }
}

/**
 * Без списка запрашиваются все юниты (до 100), с пустым списком только mode и flags
 */
fun buildUnitsPropertiesRequest(ids: List<Long>?): JsonObject {
    return JsonObject().apply {
        if (ids == null) {
            addProperty("type", "type")
            addProperty("data", DataType.AVL_UNIT.value)
            addProperty("max_items", 100)
        } else if (ids.isNotEmpty()) {
            addProperty("type", "col")
            addProperty("max_items", -1)
            val array = JsonArray().apply {
                ids.forEach { add(it) }
            }
            add("data", array)
        }
        // mode and flags are set in every branch, so an empty list gives an object without "type";
        // buildBatchRequest uses that to skip it.
        addProperty("mode", 1)
        addProperty("flags", unitFlags)

    }
}

fun buildImageListRequest(imageIds: List<Long>?): JsonObject {
    return JsonObject().apply {

        // Returns an empty object for null or empty input. buildBatchRequest checks the list
        // itself rather than this object.
        if (imageIds.isNullOrEmpty()) return@apply

        addProperty("type", "col")
        addProperty("max_items", -1)
        val array = JsonArray().apply {
            imageIds.forEach { add(it) }
        }
        add("data", array)

        addProperty("mode", 1)
        addProperty("flags", baseImageFlags)
    }
}


/**
 * Запрос на юнит
 */
fun buildUnitDetailRequest(imageId: Long): JsonObject {
    // The same shape as buildUnitRequest, but in mode 2 and with only the detail flags, without
    // unitFlags or commandFlags.
    return JsonObject().apply {
        addProperty("type", "col")
        addProperty("max_items", -1)
        val array = JsonArray().apply {
            add(imageId)
        }
        add("data", array)
        addProperty("mode", 2)
        addProperty(
            "flags",
            UnitDetailFlag.RESTRICTED.value or
                    UnitFieldGroup.CUSTOM_FIELDS.value or
                    UnitFieldGroup.ADMIN_FIELDS.value or
                    UnitDetailFlag.COUNTERS.value or
                    UnitDetailFlag.PROFILE.value
        )

    }
}

fun buildIdsRequest(ids: List<Long>?): JsonObject {
    return JsonObject().apply {
        // Returns an empty object for null or empty ids. Flags -1 sets every bit of the Long.
        if (ids.isNullOrEmpty()) return@apply
        addProperty("mode", 2)
        addProperty("type", "col")
        addProperty("flags", -1)
        val array = JsonArray().apply {
            ids.forEach { add(it) }
        }
        add("data", array)
    }
}

/**
 * Собирает массив запросов: по id сообщений и зон, по юнитам и по изображениям
 */
fun buildBatchRequest(
    unitListIds: List<Long>?,
    messageIds: List<Long>?,
    imageIds: List<Long>?,
    collapseZoneIds: List<Long>?
): JsonArray {
    val unitRequest = buildUnitsPropertiesRequest(unitListIds)
    val imageRequest = buildImageListRequest(imageIds)

    // Message ids come first, then zone ids, in one list; duplicates are kept.
    val idsBuild = arrayListOf<Long>()
    idsBuild.addAll(messageIds ?: mutableListOf())
    idsBuild.addAll(collapseZoneIds ?: mutableListOf())
    val msgRequest = buildIdsRequest(idsBuild)


    return JsonArray().apply {
        // The array order is ids request, units request, images request. Example: unitListIds
        // null, no message or zone ids and images [7] give two entries, the type-wide unit query
        // and the image query.
        if(idsBuild.isNotEmpty() ) add(msgRequest)
        // has("type") is false only when unitListIds is an empty list.
        if (unitRequest.has("type")) add(unitRequest)
        if (!imageIds.isNullOrEmpty()) add(imageRequest)
    }
}

fun buildCombinedRequest(unitID: Long?, imageUnitID: Long?): JsonArray {
    return JsonArray().apply {
        // A builder runs only when its id is non-null. Both builders always set "type", so the has
        // checks pass whenever an id is given.
        val commandRequest = unitID?.let { buildUnitRequest(it) }
        val unitDetailRequest = imageUnitID?.let { buildUnitDetailRequest(it) }

        if (commandRequest != null && commandRequest.has("type")) {
            add(commandRequest)
        }
        if (unitDetailRequest != null && unitDetailRequest.has("type")) {
            add(unitDetailRequest)
        }
    }
}


/**
 * The getters return the precomputed masks; baseImageFlags has no getter.
 */
fun getResourceFlags(): Long {
    return resourceFlags
}

fun getAppFlags(): Long {
    return appFlags
}

fun getUnitFlags(): Long {
    return unitFlags
}

fun getCommandFlags(): Long {
    return commandFlags
}
