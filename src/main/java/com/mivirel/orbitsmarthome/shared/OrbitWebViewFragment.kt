/*
 * Shows a web page full-screen over the current screen and, when the page is a Flume or Guardian
 * sign-in, finishes the account link. onCreateView reads the URL from the arguments that
 * newInstance stores, picks a web view client by matching text in the URL, and loads the page.
 * When that client reports the result, the matching callback shows a toast and swaps the page for
 * a centered loading message. After a fixed wait it refreshes data through Model, then leaves this
 * screen once the screen is resumed; the Guardian path then also opens the Guardian setup screen.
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
import com.mivirel.orbitsmarthome.settings.guardian.GuardianAccountSetupFragment
import com.mivirel.orbitsmarthome.settings.guardian.GuardianWebViewClient
import com.mivirel.orbitsmarthome.shared.flume.FlumeWebViewClient
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchDefault
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers itself as the result listener of both web view clients, so either sign-in reports back
 * here.
 */
class OrbitWebViewFragment : OrbitFragment(), FlumeWebViewClient.OnAuthorizationFinishedListener,
        GuardianWebViewClient.OnGuardianAuthorizationFinishedListener {
    /**
     * Returns null when the fragment has no activity, so the view is built only while attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return activity?.run {
            val page = WebView(this).apply {
                setBackgroundColor(Color.WHITE)
                settings.javaScriptEnabled = true
                // The default address is used both when there are no arguments and when the URL
                // key is absent from them.
                var url = "https://support.sprinkler-vendor.example/"
                arguments?.let {
                    url = it.getString(URL, "https://support.sprinkler-vendor.example/")
                }
                // Passing true also clears cached files on disk, so an earlier visit's pages are
                // not reused.
                clearCache(true)
                loadUrl(url)
                // The client is chosen by substring match on the URL; any other URL keeps the
                // WebView's default client, so neither callback below can fire for it.
                if (url.contains("flumewater.com")) {
                    webViewClient = FlumeWebViewClient(url, this@OrbitWebViewFragment)
                } else if (url.contains("guardiancloud.services")) {
                    webViewClient = GuardianWebViewClient(url, this@OrbitWebViewFragment)
                }
            }
            // Opened over another screen (Home's home_frame_layout): a white page of its own that fills the
            // container and takes the taps, so the screen below neither shows through nor reacts.
            FrameLayout(this).apply {
                setBackgroundColor(Color.WHITE)
                isClickable = true
                addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /** The page, inside the fragment's view; null once the view is gone. */
    private val webView: WebView?
        get() = (view as? ViewGroup)?.getChildAt(0) as? WebView

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the URL, and onCreateView, which reads
         * it.
         */
        private const val URL = "help_fragment_url_key"
        /**
         * Only way the URL reaches the fragment; an instance built without it shows the default
         * support page.
         */
        @JvmStatic
        fun newInstance(helpURL: String): OrbitWebViewFragment {
            val fragment = OrbitWebViewFragment()
            val bundle = Bundle()
            bundle.putString(URL, helpURL)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Page with a single heading centered across the whole viewport; its one %s is filled by
         * String.format with a localized loading message.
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
    }

    /**
     * Called by the Flume client. The toast reflects success, but the refresh and the pop below
     * run either way. The 8000 ms wait comes before getUserInfo is requested.
     */
    override fun authorizationFinished(success: Boolean) {
        showToast(if (success) R.string.flume_link_success else R.string.flume_link_failure)
        webView?.run {
            val data = String.format(HTML, getString(R.string.loading_flume_account))
            loadData(data, "text/html", "UTF-8")
            launchDefault {
                delay(8000)
                // The callback ignores its own success flag, so this screen is closed even when
                // the refresh fails.
                Model.getInstance().getUserInfo(this@OrbitWebViewFragment.context, object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        // The network callback can arrive off the main thread, and fragment
                        // transactions must run on the UI thread. A pop after the state was saved
                        // throws, so it waits for the screen to be resumed.
                        runOnUiThread {
                            lifecycleScope.launch { withResumed { fm?.popBackStack() } }
                        }
                    }
                })
            }
        }
    }

    /**
     * Same flow as the Flume callback, with a 5000 ms wait and a Guardian location reload in place
     * of the user info refresh.
     */
    override fun guardianAuthorizationFinished(success: Boolean) {
        showToast(if (success) R.string.guardian_link_success else R.string.guardian_link_failure, 0)
        webView?.run {
            val data = String.format(HTML, getString(R.string.guardian_loading_account))
            loadData(data, "text/html", "UTF-8")
            launchDefault {
                delay(5000)
                Model.getInstance().loadGuardianLocations(object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        // A pop after the state was saved throws, so both wait for the screen to
                        // be resumed.
                        runOnUiThread { lifecycleScope.launch { withResumed {
                            // Takes this web screen off the back stack, then replaces
                            // home_frame_layout with the Guardian setup screen under its tag, so
                            // Back from that screen does not return to the sign-in page. The four
                            // animations are enter, exit, pop-enter and pop-exit.
                            // commitAllowingStateLoss does not throw if the state has already been
                            // saved.
                            fm?.popBackStack()
                            fm
                                    ?.beginTransaction()
                                    ?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                    ?.replace(R.id.home_frame_layout, GuardianAccountSetupFragment.newInstance(), "GUARDIAN_ACCOUNT_FRAGMENT_TAG")
                                    ?.addToBackStack("GUARDIAN_ACCOUNT_FRAGMENT_TAG")
                                    ?.commitAllowingStateLoss()
                        } } }
                    }
                })
            }
        }
    }
}
