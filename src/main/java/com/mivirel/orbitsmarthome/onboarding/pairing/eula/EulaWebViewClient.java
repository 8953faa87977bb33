/*
 * Forwards web view zoom changes to an optional listener, passing only the new scale. The base
 * class handles the change first, and nothing is forwarded until a listener is set.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.eula;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class EulaWebViewClient extends WebViewClient
{
	private OnScaleChangedListener mScaleChangedListener = null;
	
	@Override
	public void onScaleChanged( WebView webView, float oldScale, float newScale )
	{
		super.onScaleChanged( webView, oldScale, newScale );
		if( mScaleChangedListener != null )
		{
			mScaleChangedListener.onScaleChanged( newScale );
		}
	}
	
	interface OnScaleChangedListener
	{
		void onScaleChanged( float newScale );
	}
	
	void setOnScaleChangedListener( OnScaleChangedListener listener )
	{
		mScaleChangedListener = listener;
	}
}
