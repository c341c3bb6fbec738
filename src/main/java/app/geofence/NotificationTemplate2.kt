package app.geofence

/**
 * A notification template as the data layer keeps it: [items] are the ids of its units, absent
 * when the server sends none, and [controlParameters] is its control JSON.
 */
data class NotificationTemplate2(
    val id: Long,
    val name: String,
    val text: String,
    val flags: Int,
    val items: List<Long>?,
    val actions: List<String>,
    val controlType: String,
    val controlParameters: String,
    val userMeasureSistem: Int
)
