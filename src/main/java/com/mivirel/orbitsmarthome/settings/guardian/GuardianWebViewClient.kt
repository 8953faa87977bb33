/*
 * Watches a WebView's page loads to report the outcome of a Guardian authorization. A finished
 * page whose query string matches the starting URL's is ignored as no redirect. Otherwise, a
 * "state" parameter with no "error" reports success, and an "error" parameter reports failure. A
 * load error reported through onReceivedError always reports failure.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

class GuardianWebViewClient(private val originalUrl:String,
                            private val onGuardianAuthorizationFinishedListener: OnGuardianAuthorizationFinishedListener) :
    WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        var index1 = -1
        var index2 = -1

        // A query string runs from the first '?' to the end, so "a?x=1&y=2" gives "?x=1&y=2".
        for (i in originalUrl.indices) {
            if (originalUrl[i] == '?') {
                index1 = i
                break
            }
        }
        if(url!=null) {
            for (i in url.indices) {
                if (url[i] == '?') {
                    index2 = i
                    break
                }
            }
        }
        //safety check in case either url does not contain a '?'
        if(index1!=-1 && index2!=-1){
            val queryString1 = originalUrl.substring(index1)
            val queryString2 = if(url!=null) url.substring(index2) else null
            if(queryString1==queryString2) return //there was no redirect
        }
        val uri = Uri.parse(url)
        // Success needs a "state" parameter and no "error" parameter. An "error" parameter
        // reports failure; any other finished page reports nothing.
        if(uri.isHierarchical && uri.getQueryParameter("error") ==null &&
            uri.getQueryParameter("state") !=null){
            onGuardianAuthorizationFinishedListener.
                guardianAuthorizationFinished(true)
        } else if(uri.isHierarchical && uri.getQueryParameter("error") !=null){
            onGuardianAuthorizationFinishedListener.
                guardianAuthorizationFinished(false)
        }
    }

    /**
     * Reports failure for any load error, whichever URL failed, even after a success was reported.
     */
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        onGuardianAuthorizationFinishedListener.
            guardianAuthorizationFinished(false)
    }

    interface OnGuardianAuthorizationFinishedListener {
        fun guardianAuthorizationFinished (success:Boolean)
    }
}
