/*
 * Implements the server calls on top of HttpClient. Each direct call runs inside execute: it
 * builds its form fields, sends them, checks the status and turns the okhttp Response into a
 * Result with a call-specific parser. Several getters share searchItemsRequest and differ only in
 * the parser that reads the reply. changeDataFlags and queueCustomProperty send nothing
 * themselves; they add an entry to the caller's BatchRequest and hand it back.
 */
package bravaro.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.jalberix.bravaro.remote.item.ItemEventsResponse
import com.jalberix.bravaro.remote.item.ProfileType
import com.jalberix.bravaro.remote.model.Item
import com.jalberix.bravaro.remote.model.NotificationTemplate
import com.jalberix.bravaro.remote.model.Position
import com.jalberix.bravaro.remote.model.Sensor
import app.requestflags.buildBatchRequest
import okhttp3.Response
import datatypes.DataType
import app.bravaro.parser.UnitValues
import app.bravaro.parser.parseDeviceTypeName
import app.bravaro.parser.parseItemEvents
import app.bravaro.parser.parseItems
import app.bravaro.parser.parsePositions
import app.bravaro.parser.parseProfileTypes
import app.bravaro.parser.parseTotalItemsCount
import app.bravaro.parser.parseUnitValuesMap
import json.ApiResponseParser
import json.ItemFactory
import json.getJsonArray
import json.getJsonObject
import json.getLong
import json.JsonBodyParser.parseBody
import network.ErrorParser
import network.GsonParser
import network.HttpClient
import network.HttpApi
import network.Result
import batch.BatchRequest
import notification.NotificationTemplateParser

/**
 * Ajax calls post to <endpoint>/bravaro/ajax.html with the form fields svc, params and sid. A
 * failed HTTP status goes to throwOnError before any body is parsed.
 */
class BravaroRemoteApiImpl(private val client: HttpClient) : HttpApi(), BravaroRemoteApi {

   override fun getItems(endpoint: String, paramsJson: String, sid: String): Result<List<Item>> {
      // The request and parser are the same as in getItemsList. This version returns early with
      // return@execute on success, so on failure the block ends in throwOnError.
      return execute {
         val result = searchItemsRequest(endpoint, paramsJson, sid)
         if (result.isSuccessful) {
            return@execute parseItems(result, endpoint)
         }

         throwOnError(result)
      }
   }

   /**
    * Uses sendRequest rather than sendAjaxRequest.
    */
   override fun getProfileTypes(endpoint: String, paramsJson: String, sid: String): Result<List<ProfileType>> = execute {
      val url = "$endpoint/bravaro/ajax.html"

      val requestParams = HttpClient.RequestParams()
      requestParams.add("svc", "file/type_library")
      requestParams.add("params", paramsJson)
      requestParams.add("sid", sid)

      val result = client.sendRequest(url, requestParams)
      if (!result.isSuccessful) {
         throwOnError(result)
      }

      parseProfileTypes(result)
   }

   override fun changeDataFlags(
      builder: BatchRequest, addUnits: List<Long>, removeUnits: List<Long>,
      addCounterId: List<Long>?, counterId: List<Long>?, hostUrl: String, gson: Gson
   ): BatchRequest {
      val rq: JsonArray = buildBatchRequest(addUnits, removeUnits, addCounterId, counterId)
      val params = JsonObject().apply { add("spec", rq) }
      // The reply is read by an ApiResponseParser, as in getDataFlags, so the batched and direct
      // update_data_flags calls are parsed the same way. Here the parser uses the caller's gson
      // and hostUrl.
      builder.addBatchRequest(
         "core/update_data_flags", "batch_key_units_data_flags", params,
         ApiResponseParser(gson, hostUrl)
      )
      // Returns the same builder it was given, so several queue calls can be chained.
      return builder
   }

   override fun getItemsList(endpoint: String, paramsJson: String, sid: String): Result<List<Item>> {
      return execute {
         val result = searchItemsRequest(endpoint, paramsJson, sid)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         parseItems(result, endpoint)
      }
   }

   override fun updateCustomProperty(endpoint: String, paramsJson: String, sid: String): Result<Unit> {
      return execute {
         val url = "$endpoint/bravaro/ajax.html"

         val requestParams = HttpClient.RequestParams()
         requestParams.add("svc", "item/update_custom_property")
         requestParams.add("params", paramsJson)
         requestParams.add("sid", sid)

         val result = client.sendAjaxRequest(url, requestParams)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         // The body goes to a GsonParser built on a fresh Gson, unlike updateVideoSettings, which
         // closes the response unread.
         GsonParser(Gson()).parse(result)
      }
   }

   /**
    * Runs in execute, like the other ajax calls here.
    */
   override fun updateVideoSettings(apiUrl: String, paramsJson: String, sid: String): Result<Unit> = execute {
      val url = "$apiUrl/bravaro/ajax.html"

      val requestParams = HttpClient.RequestParams()
      requestParams.add("svc", "/unit/update_video_settings")
      requestParams.add("params", paramsJson)
      requestParams.add("sid", sid)

      val result = client.sendAjaxRequest(url, requestParams)
      if (!result.isSuccessful) {
         throwOnError(result)
      }

      // The body is never read, so the response is closed here to release it before Result(Unit)
      // is returned.
      result.close()
      Result(Unit)
   }

   override fun getItemsBatch(endpoint: String, paramsJson: String, sid: String): Result<List<Item>> {
      return execute {
         // This body is the same as getItemsList: one core/search_items call whose reply is read
         // by parseItems.
         val result = searchItemsRequest(endpoint, paramsJson, sid)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         parseItems(result, endpoint)
      }
   }

   override fun getSensors(
      unitId: Long,
      endpoint: String,
      paramsJson: String,
      sid: String): Result<List<Sensor>> {
      return execute {
         // Sensors come from the same core/search_items call that the item getters use.
         // parseSensors reads each returned item's sens object.
         val result = searchItemsRequest(endpoint, paramsJson, sid)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         parseSensors(result)
      }
   }

   // Collects the sensors of every found unit, each tagged with the id of its unit.
   private fun parseSensors(result: Response): Result<List<Sensor>> {
      val gson = Gson()

      val body = result.body
      // json stays null when the response has no body. items is then null too, so if parseError
      // finds no error the result is an empty list.
      val json = body?.let { parseBody(body) }

      // An error in the reply takes priority over any items. The Result carries the error and no
      // sensors are read.
      val error = ErrorParser.parseError(json)
      if (error != null) {
         return Result(error)
      }

      val sensors = ArrayList<Sensor>()
      val items = json?.asJsonObject?.getJsonArray("items")

      // Entries that are not JSON objects are skipped, and so are units with no sens object.
      items?.forEach { item ->
         if (item.isJsonObject) {
            val unitId = item.asJsonObject.getLong("id")
            val jo = item.asJsonObject.getJsonObject("sens")
            if (jo != null) {
               // Only the map's values are kept, copied into a list so each sensor can get its
               // unit id. For example, units with three sensors and two sensors give a list of
               // five, and the first three carry the first unit's id.
               val sensorsList = ArrayList(ItemFactory.parseSensorsMap(gson, jo).values)
               sensorsList.forEach { it.setUnitId(unitId) }
               sensors.addAll(sensorsList)
            }
         }
      }

      return Result(sensors)
   }

   override fun queueCustomProperty(
      builder: BatchRequest, unitId: Long, key: String, value: String, gson: Gson
   ): BatchRequest {
      // This differs from changeDataFlags. The entry is added with addRequest and a map of named
      // JSON primitives instead of a params object, and the reply is read by a GsonParser over the
      // caller's gson.
      builder.addRequest(
         "item/update_custom_property", hashMapOf("itemId" to JsonPrimitive(unitId), "name" to JsonPrimitive(key),
         "value" to JsonPrimitive(value)), GsonParser(gson)
      )
      return builder
   }

   override fun checkUpdates(endpoint: String, paramsJson: String, sid: String): Result<UnitValues> {
      return execute {
         val url = "$endpoint/bravaro/ajax.html"

         val requestParams = HttpClient.RequestParams()
         requestParams.add("svc", "/events/check_updates")
         requestParams.add("params", paramsJson)
         requestParams.add("sid", sid)

         val result = client.sendAjaxRequest(url, requestParams)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         parseUnitValuesMap(result)
      }
   }

   override fun getHwTypes(endpoint: String, paramsJson: String, sid: String): Result<String> {
      return execute {
         val url = "$endpoint/bravaro/ajax.html"

         val requestParams = HttpClient.RequestParams()
         requestParams.add("svc", "core/get_hw_types")
         requestParams.add("params", paramsJson)
         requestParams.add("sid", sid)

         val result = client.sendAjaxRequest(url, requestParams)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         // The Result holds one String made by parseDeviceTypeName, not a list of types.
         parseDeviceTypeName(result)
      }
   }

   override fun loadPositions(endpoint: String, paramsJson: String, sid: String): Result<List<Position>> {
      return execute {
         val url = "$endpoint/bravaro/ajax.html"

         val requestParams = HttpClient.RequestParams()
         requestParams.add("svc", "messages/load_interval")
         requestParams.add("params", paramsJson)
         requestParams.add("sid", sid)

         val result = client.sendAjaxRequest(url, requestParams)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         parsePositions(result)
      }
   }


   /**
    * Sends one core/search_items call and returns the raw Response without checking its status.
    * Each caller checks the status and chooses its own parser. The method is not wrapped in
    * execute; the callers here run it inside their own execute block.
    */
   fun searchItemsRequest(
      endpoint: String,
      paramsJson: String,
      sid: String): Response {
      val url = "$endpoint/bravaro/ajax.html"

      val requestParams = HttpClient.RequestParams()
      requestParams.add("svc", "core/search_items")
      requestParams.add("params", paramsJson)
      requestParams.add("sid", sid)

      return client.sendAjaxRequest(url, requestParams)
   }

   override fun getNotificationTemplates(
      unitId: Long,
      endpoint: String,
      paramsJson: String,
      sid: String
   ): Result<List<NotificationTemplate>> {
      return execute {
         val result = searchItemsRequest(endpoint, paramsJson, sid)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         // unitId goes only to the parser, not into the request. Which items are searched is set
         // entirely by paramsJson.
         NotificationTemplateParser.parseNotificationTemplates(unitId, result)
      }
   }

   override fun getAvlEvents(endpoint: String, sid: String): Result<ItemEventsResponse> {
      return execute {
         // This call uses the avl_evts path instead of ajax.html and sends sid as its only field.
         // Like getProfileTypes, it uses sendRequest rather than sendAjaxRequest.
         val url = "$endpoint/avl_evts"
         val params = HttpClient.RequestParams()
         params.add("sid", sid)

         val result = client.sendRequest(url, params)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         parseItemEvents(result)
      }
   }

   override fun getDataFlags(endpoint: String, paramsJson: String, sid: String): Result<Map<DataType, List<Item>>> {
      return execute {
         val url = "$endpoint/bravaro/ajax.html"

         val requestParams = HttpClient.RequestParams()
         // This is the direct counterpart of changeDataFlags and uses the same service. Here the
         // caller builds paramsJson, and the reply is parsed at once with a fresh Gson and
         // endpoint as the host url.
         requestParams.add("svc", "core/update_data_flags")
         requestParams.add("params", paramsJson)
         requestParams.add("sid", sid)

         val result = client.sendAjaxRequest(url, requestParams)
         if (!result.isSuccessful) {
            throwOnError(result)
         }

         ApiResponseParser(Gson(), endpoint).parse(result)
      }
   }

   override fun getItemsCount(endpoint: String, paramsJson: String, sid: String): Result<Int> {
      return execute {
         val result = searchItemsRequest(endpoint, paramsJson, sid)
         if (result.isSuccessful) {
            // Runs the same search as getItems but reads only the total count. endpoint is passed
            // on to parseTotalItemsCount.
            return@execute parseTotalItemsCount(result, endpoint)
         }

         throwOnError(result)
      }
   }
}
