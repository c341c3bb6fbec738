/*
 * Lets Glide fetch server icons that need the session id. register prepends a factory whose Loader
 * keys each icon by url and density and gives Glide a Fetcher. The Fetcher sends the request with
 * the session id appended, hands on the stream only on a 200, and keeps its connection open until
 * Glide calls cleanup.
 */
package app.ui.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * An icon of the server: its [url] without the session, and the session id ([token]) it is fetched
 * with. Glide caches it by url and density alone, so a new session does not load it again.
 */
data class AuthorizedIconUrl(val url: String, val token: String, val density: Float) {

    /** Fetches the icon with the session id in the query, as the server asks. */
    private class Fetcher(private val model: AuthorizedIconUrl) : DataFetcher<InputStream> {
        /**
         * Kept so cleanup can close the connection after Glide has read the stream handed to
         * onDataReady.
         */
        private var connection: HttpURLConnection? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                // Appends to an existing query: a url ending in i.png gets ?sid=, while one
                // already carrying ?size=32 gets &sid=.
                val separator = if ('?' in model.url) '&' else '?'
                val connection = URL("${model.url}${separator}sid=${model.token}").openConnection() as HttpURLConnection
                this.connection = connection
                // Any status but 200 fails the load, so an error page is never decoded as an icon.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    callback.onLoadFailed(Exception("icon ${model.url}: HTTP ${connection.responseCode}"))
                } else {
                    callback.onDataReady(connection.inputStream)
                }
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            connection?.disconnect()
        }

        override fun cancel() = Unit

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.REMOTE
    }

    private class Loader : ModelLoader<AuthorizedIconUrl, InputStream> {
        override fun buildLoadData(model: AuthorizedIconUrl, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey("${model.url}@${model.density}"), Fetcher(model))

        override fun handles(model: AuthorizedIconUrl) = true
    }

    private class Factory : ModelLoaderFactory<AuthorizedIconUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AuthorizedIconUrl, InputStream> = Loader()

        override fun teardown() = Unit
    }

    companion object {
        private var registry: Registry? = null

        /** Lets Glide load these icons: registers the loader once in the app's Glide. */
        fun register(context: Context) {
            val current = Glide.get(context).registry
            if (registry !== current) {
                // Prepending again on the same registry would add a second factory, so the
                // identity check against the remembered registry skips it; a new Glide instance
                // gets its own.
                current.prepend(AuthorizedIconUrl::class.java, InputStream::class.java, Factory())
                registry = current
            }
        }
    }
}
