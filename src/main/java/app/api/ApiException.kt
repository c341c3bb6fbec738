package app.api

/** A remote call that failed: the server's error code (or HTTP status) and its reason. */
class ApiException(val code: Int, message: String?) : Exception(message)
