/*
 * Shows a help page in a full-screen WebView opened over another screen, with the URL passed in
 * through the fragment arguments that newInstance builds. When that URL contains the login
 * substring checked in onCreateView, a FlumeWebViewClient is attached and reports back through
 * authorizationFinished. That callback shows a result toast and swaps the page for a centred
 * loading message built from HTML. It then waits five seconds, asks Model for the user info and,
 * once the fragment is resumed, pops the back stack.
 */
package com.mivirel.orbitsmarthome.shared

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.flume.FlumeWebViewClient
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchDefault
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrbitHelpFragment: OrbitFragment(), FlumeWebViewClient.OnAuthorizationFinishedListener {

    companion object {
        /**
         * Argument key under which newInstance stores the help URL and onCreateView reads it back.
         */
        private const val URL = "help_fragment_url_key"

        /**
         * A null helpURL is stored as is; onCreateView then falls back to its default page.
         */
        @JvmStatic
        fun newInstance(helpURL: String?): OrbitHelpFragment {
            val args = Bundle()
            args.putString(URL, helpURL)

            val fragment = OrbitHelpFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Builds the WebView in code and wraps it in a FrameLayout; authorizationFinished depends on
     * this shape, since it takes child 0 of the root view as the WebView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webview = WebView(activity)
        webview.setBackgroundColor(Color.WHITE)
        val settings = webview.settings
        // JavaScript is turned on so the loaded pages can run their scripts.
        settings.javaScriptEnabled = true

        // Bundle.getString returns the default both when the key is missing and when null was
        // stored, and the elvis covers arguments itself being null.
        val url = arguments?.getString(URL, "https://help.vendor.example/") ?: "https://help.vendor.example/"
        webview.loadUrl(url)
        // Only the login URL gets the custom client; any other help page loads with the WebView's
        // default handling, and no authorization callback is set up.
        if(url.contains("flumetech.com/login?client_id")) {
            val webviewClient = FlumeWebViewClient(url, this)
            webview.webViewClient = webviewClient
        }

        // Opened over another screen: a white page of its own that fills the container and takes the taps.
        return FrameLayout(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(webview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun authorizationFinished(success: Boolean) {
        showToast(if (success)  R.string.flume_link_success else R.string.flume_link_failure)
        // If the view is gone or its first child is not a WebView, both safe casts give null and
        // nothing after the toast runs.
        val webView = (view as? ViewGroup)?.getChildAt(0) as? WebView
        webView?.apply {

            // HTML has one %s placeholder, which is filled with the loading string.
            val html = String.format(HTML, getString(R.string.loading_flume_account))
            loadData(html, "text/html", "UTF-8")

            // wait five seconds before refreshing the user info
            launchDefault {
                try {
                    delay(5000)
                }
                catch (e: IllegalMonitorStateException) {} // continue without waiting

                // The back stack is popped whether or not the refresh succeeded, once the screen is
                // resumed, as a pop after the state was saved throws.
                Model.getInstance().getUserInfo(this@OrbitHelpFragment.context, object: Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                        runOnUiThread {
                            lifecycleScope.launch { withResumed { fm?.popBackStack() } }
                        }
                    }
                })
            }
        }
    }
}

/**
 * Loading page template: the flex column class centres the %s heading both ways over at least the
 * full viewport height.
 */
private const val HTML = "<!DOCTYPE html>\n" +
        "<html>\n" +
        "<head>  \n" +
        "<title></title>  \n" +
        "<style type=\"text/css\"><!--\n" +
        ".center-screen {\n" +
        "  display: flex;\n" +
        "  flex-direction: column;\n" +
        "  justify-content: center;\n" +
        "  align-items: center;\n" +
        "  text-align: center;\n" +
        "  min-height: 100vh;\n" +
        "}\n" +
        "\n" +
        "--></style>\n" +
        "</head>\n" +
        "<body>\n" +
        "  <div class=\"center-screen\">\n" +
        "    <h2>%s</h2>\n" +
        "  </div>\n" +
        "</body>\n" +
        "</html>"
