package dc

/** A request the server refused: its error code and reason. */
class RequestException(val code: Int, message: String?) : Exception(message)
