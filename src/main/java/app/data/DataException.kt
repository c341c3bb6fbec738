package app.data

/** Data the app needs is missing or can't be read. */
class DataException(message: String?) : Exception(message)
