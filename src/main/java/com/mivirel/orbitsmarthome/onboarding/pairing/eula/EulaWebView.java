package com.mivirel.orbitsmarthome.onboarding.pairing.eula;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView for the EULA that tells a listener once the user has scrolled to the bottom of the
 * page. The page height is in CSS pixels, so it is scaled by the zoom that EulaWebViewClient
 * reports.
 */
class EulaWebView extends WebView
{
	interface OnBottomReachedListener
	{
		void onBottomReached();
	}
	
	private OnBottomReachedListener mBottomReachedListener = null;
	private float                   mScale;
	
	EulaWebView( Context context )
	{
		super( context );
		// The page starts at the display density, until the first zoom change says otherwise.
		mScale = context.getResources().getDisplayMetrics().density;
		EulaWebViewClient client = new EulaWebViewClient();
		client.setOnScaleChangedListener( newScale -> mScale = newScale );
		setWebViewClient( client );
	}
	
	void setOnBottomReachedListener( OnBottomReachedListener listener )
	{
		mBottomReachedListener = listener;
	}
	
	@Override
	protected void onScrollChanged( int left, int top, int oldLeft, int oldTop )
	{
		super.onScrollChanged( left, top, oldLeft, oldTop );
		if( mBottomReachedListener != null && top + getHeight() >= (int) Math.floor( getContentHeight() * mScale ) )
		{
			mBottomReachedListener.onBottomReached();
		}
	}
}
