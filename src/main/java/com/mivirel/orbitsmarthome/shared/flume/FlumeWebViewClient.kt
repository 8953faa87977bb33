package com.mivirel.orbitsmarthome.shared.flume

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView客户端，用于接收授权完成事件
 */
class FlumeWebViewClient(
    /**
     * 授权链接的原始URL，用于判断是否完成了授权
     */
    private val originalUrl: String,
    /**
     * 授权完成监听器
     */
    private val onAuthorizationFinishedListener: OnAuthorizationFinishedListener
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // 查找原始URL与当前URL中查询参数的起始位置
        var originalParamIndex = originalUrl.indexOf('?')
        // A null url, or one without '?', skips the query comparison and goes straight to parsing.
        var currentParamIndex = url?.indexOf('?') ?: -1
        // 如果查询参数与原始URL相同，则不判断授权状态
        if (currentParamIndex == -1 || originalUrl.substring(originalParamIndex) != url?.substring(currentParamIndex)) {
            // 解析URL
            val uri = Uri.parse(url)
            // Success needs a hierarchical URI with a state parameter and no error parameter. An
            // error parameter reports failure; any other page reports nothing.
            if (uri.isHierarchical && uri.getQueryParameter("error") == null && uri.getQueryParameter("state") != null) {
                // 授权成功
                onAuthorizationFinishedListener.authorizationFinished(true)
            } else if (uri.isHierarchical && uri.getQueryParameter("error") != null) {
                onAuthorizationFinishedListener.authorizationFinished(false)
            }
        }
    }

    /**
     * Every error passed to this overload reports failure, whatever URL failed.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
        // 授权失败
        onAuthorizationFinishedListener.authorizationFinished(false)
    }

    /**
     * 授权完成监听器
     */
    interface OnAuthorizationFinishedListener {
        /**
         * 授权完成
         * @param success 是否成功
         */
        fun authorizationFinished(success: Boolean)
    }
}
