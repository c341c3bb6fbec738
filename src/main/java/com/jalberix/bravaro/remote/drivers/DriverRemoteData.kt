/*
 * Keeps a resource id, null until setResourceId sets it.
 */
package com.jalberix.bravaro.remote.drivers

class DriverRemoteData {
    var resourceId: Long? = null
        private set

    fun setResourceId(id: Long) {
        resourceId = id
    }
}
