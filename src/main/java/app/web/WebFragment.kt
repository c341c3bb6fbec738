/*
 * Shows a configured URL in a WebView under a toolbar whose navigation icon acts as an in-page
 * back button. The view is built in onCreateView, and the URL is loaded each time the controller
 * attaches, after the binding exists.
 */
package app.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.fleetlogix.quantum.R
import dc.AppSettings
import ed.WebBinding
import com.bluelinelabs.conductor.Controller
import lh.WebConfig

/**
 * When the toolbar's back button is pressed and the web page has been changed and we can go back
 * then the web page goes back to previous state.
 */
class WebFragment : Controller(){
    private lateinit var binding: ed.WebBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {

        binding = WebBinding.inflate(inflater, container, false)

        binding.toolbar.setTitle(WebConfig.title())

        // After each page load, the back icon is shown only when the WebView has history, so the
        // icon tracks whether going back can do anything.
        binding.webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (view != null && view.canGoBack()) {
                    binding.toolbar.navigationIcon = ContextCompat.getDrawable(activity!!, R.drawable.ic_back)
                } else {
                    binding.toolbar.navigationIcon = null
                }
            }
        }

        binding.webView.settings.javaScriptEnabled = AppSettings.isJavaScriptEnabled()
        binding.webView.settings.setSupportZoom(true)
        binding.webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        binding.webView.isScrollbarFadingEnabled = false
        // The icon starts hidden until the first page finishes loading.
        binding.toolbar.navigationIcon = null

        // A click when there is no history does nothing; this listener never pops the controller
        // itself.
        binding.toolbar.setNavigationOnClickListener {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            }
        }

        return binding.root
    }


    override fun onAttach(view: View) {
        binding.webView.loadUrl(WebConfig.url())
    }
}
