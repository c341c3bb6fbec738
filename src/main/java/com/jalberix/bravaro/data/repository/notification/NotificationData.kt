package com.jalberix.bravaro.data.repository.notification

/** A notification of a resource as the server keeps it. */
data class NotificationData(
    val id: Long,
    val resourceId: Long,
    val name: String?,
    val text: String?,
    val flags: Int,
    val unitIds: List<Long>,
    val actions: List<String>,
    val controlType: String,
    val controlParameters: String
)
