/*
 * Declares the calls this client makes to the Bravaro server. Most of them take a base endpoint, a
 * JSON string of call parameters and a session id, and return a Result that holds either the
 * parsed value or an error. Two of them work differently: changeDataFlags and queueCustomProperty
 * add work to a BatchRequest and return a BatchRequest, so several server calls can be gathered on
 * one builder.
 */
package bravaro.api

import com.google.gson.Gson
import com.jalberix.bravaro.remote.item.ItemEventsResponse
import com.jalberix.bravaro.remote.item.ProfileType
import com.jalberix.bravaro.remote.model.Item
import com.jalberix.bravaro.remote.model.NotificationTemplate
import com.jalberix.bravaro.remote.model.Position
import com.jalberix.bravaro.remote.model.Sensor
import datatypes.DataType
import app.bravaro.parser.UnitValues
import network.Result
import batch.BatchRequest

interface BravaroRemoteApi {
    fun getItems(endpoint: String, paramsJson: String, sid: String): Result<List<Item>>
    fun getProfileTypes(endpoint: String, paramsJson: String, sid: String): Result<List<ProfileType>>
    /**
     * addCounterId and counterId default to null, so a caller that only changes unit flags can
     * leave them out. hostUrl and gson set up the parser that reads the queued call's reply.
     */
    fun changeDataFlags(
        builder: BatchRequest, addUnits: List<Long>, removeUnits: List<Long>,
        addCounterId: List<Long>? = null, counterId: List<Long>? = null, hostUrl: String, gson: Gson
    ): BatchRequest
    fun getItemsList(endpoint: String, paramsJson: String, sid: String): Result<List<Item>>
    fun updateCustomProperty(endpoint: String, paramsJson: String, sid: String): Result<Unit>
    fun updateVideoSettings(apiUrl: String, paramsJson: String, sid: String): Result<Unit>
    fun getItemsBatch(endpoint: String, paramsJson: String, sid: String): Result<List<Item>>

    fun getSensors(unitId: Long, endpoint: String, paramsJson: String, sid: String): Result<List<Sensor>>

    /**
     * Queues an update of one named property of unitId rather than sending it at once. key becomes
     * the property name and value its new value.
     */
    fun queueCustomProperty(
        builder: BatchRequest, unitId: Long, key: String, value: String, gson: Gson
    ): BatchRequest
    fun checkUpdates(endpoint: String, paramsJson: String, sid: String): Result<UnitValues>

    fun getHwTypes(endpoint: String, paramsJson: String, sid: String): Result<String>

    fun loadPositions(endpoint: String, paramsJson: String, sid: String): Result<List<Position>>

    fun getNotificationTemplates(
        unitId: Long,
        endpoint: String,
        paramsJson: String,
        sid: String): Result<List<NotificationTemplate>>

    /**
     * Takes no paramsJson, because the session id is the only field this call sends.
     */
    fun getAvlEvents(endpoint: String, sid: String): Result<ItemEventsResponse>

    /**
     * The Result maps each DataType to the items the server returned for it.
     */
    fun getDataFlags(endpoint: String, paramsJson: String, sid: String): Result<Map<DataType, List<Item>>>

    fun getItemsCount(endpoint: String, paramsJson: String, sid: String): Result<Int>
}
