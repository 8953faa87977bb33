/*
 * Shows the license agreement in a web view under a toolbar that has accept and reject menu items,
 * and reports the user's choice to the hosting activity. The host must implement
 * OnEulaAcceptedListener, or attaching throws. The layout is built in code, and the license text
 * is loaded from a bundled raw resource. When the web view reports it has scrolled to the bottom,
 * the accept item is enabled. loadEula checks a remote license page on a background thread, then
 * loads that page or the bundled text on the UI thread and hides its progress dialog.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.eula;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.ScreenActivityManager;
import com.mivirel.orbitsmarthome.model.networking.Networker;
import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.mivirel.orbitsmarthome.shared.OrbitFragment;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class EulaFragment extends OrbitFragment implements Toolbar.OnMenuItemClickListener
{
	/*
	Public API
	 */
	public static EulaFragment newInstance()
	{
		Bundle args = new Bundle();
		
		EulaFragment fragment = new EulaFragment();
		fragment.setArguments( args );
		
		return fragment;
	}
	
	public interface OnEulaAcceptedListener
	{
		void onEulaAccepted( boolean eulaAccepted );
	}
	
	/*
	Member Variables
	 */
	private OnEulaAcceptedListener                mEulaListener = null;
	/**
	 * Held weakly so this fragment does not keep the dialog alive; loadEula checks both the
	 * reference and its target for null before hiding it.
	 */
	private WeakReference<ProgressDialog>         mDialog       = null;
	
	/*
	 * View ids
	 */
	private static final int TOOLBAR_ID = 1221;
	/**
	 * Fixed ids are needed because the views are built in code, and the scroll callback and
	 * loadEula later look them up with findViewById.
	 */
	private static final int WEBVIEW_ID = 1222;
	
	/*
	Fragment lifecycle
	 */
	@Override
	public void onAttach( Context context )
	{
		super.onAttach( context );
		
		try
		{
			mEulaListener = ( OnEulaAcceptedListener ) context;
		} catch( ClassCastException e )
		{
			// Rethrows with a message naming the host, so a host that does not implement the
			// interface fails at attach time instead of at the first menu click.
			throw new ClassCastException( context.toString() + " must implement OnEulaAcceptedListener." );
		}
	}
	
	@Nullable @Override
	public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
	{
		LinearLayout view = new LinearLayout( getActivity() );
		view.setOrientation( LinearLayout.VERTICAL );
		
		Toolbar toolbar = new Toolbar( getActivity() );
		toolbar.setId( TOOLBAR_ID );
		toolbar.setBackgroundResource( R.color.primary );
		toolbar.inflateMenu( R.menu.menu_eula );
		toolbar.setTitle( R.string.eula_title );
		toolbar.setOnMenuItemClickListener( this );
		toolbar.setTitleTextColor( Color.WHITE );
		
		EulaWebView eulaView = new EulaWebView( getActivity() );
		eulaView.setId( WEBVIEW_ID );
		eulaView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		eulaView.getSettings().setBuiltInZoomControls( true );
		
		eulaView.setOnBottomReachedListener( () ->
		{
			// The scroll callback can fire after the fragment's view is destroyed, and getView
			// then returns null.
			View eulaRoot = getView();
			if( eulaRoot == null )
			{
				return;
			}
			Toolbar eulaToolbar = ( Toolbar ) eulaRoot.findViewById( TOOLBAR_ID );
			eulaToolbar.getMenu().findItem( R.id.action_accept ).setEnabled( true );
		} );
		
		// The charset travels in the MIME type, so the encoding argument is left null.
		eulaView.loadData( getEulaHtml(), "text/html; charset=UTF-8", null );
		
		view.addView( toolbar );
		view.addView( eulaView );
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		ScreenActivityManager.getInstance().startScreen( this );
	}
	
	@Override
	public boolean onMenuItemClick( MenuItem item )
	{
		// Returns true for the two handled items; any other id returns false so other handlers can
		// process it.
		switch( item.getItemId() )
		{
			case R.id.action_reject:
			{
				if( mEulaListener != null )
				{
					mEulaListener.onEulaAccepted( false );
				}
				return true;
			}
			case R.id.action_accept:
			{
				if( mEulaListener != null )
				{
					mEulaListener.onEulaAccepted( true );
				}
				return true;
			}
		}
		return false;
	}
	
	/*
	Private methods
	 */
	
	private void loadEula()
	{
		// The website check is a network call, so it runs in doInBackground, and its result is
		// handed to the UI thread because the web view may only be touched there.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground( Void... params )
			{
				final boolean isWebsiteUp = Networker.isWebsiteUp( "https://help.vendor.example/eula/" );
				runOnUiThread( () ->
				{
					Activity activity = getActivity();
					// The fragment may have been detached while the check was running; in that
					// case the result is dropped.
					if( !isFragmentActive( activity ) )
					{
						return;
					}
					
					EulaWebView eulaView = ( EulaWebView ) activity.findViewById( WEBVIEW_ID );
					if( isWebsiteUp )
					{
						eulaView.loadUrl( "https://help.vendor.example/eula/" );
					} else
					{
						// EULA website is not responding, fall back to the built-in
						// EULA
						Crashlytics.recordException( new RuntimeException( "Showing built in EULA" ) );
						eulaView.loadData( getEulaHtml(), "text/html; charset=UTF-8", null );
					}
					
					if( mDialog != null && mDialog.get() != null )
					{
						ProgressDialog dialog = mDialog.get();
						if( dialog.isShowing() )
						{
							dialog.hide();
						}
					}
				} );
				
				return null;
			}
		};
		
		ProgressDialog dialog = new ProgressDialog( getActivity(), R.style.AppTheme_AlertDialog );
		dialog.setIndeterminate( true );
		dialog.setMessage( getString( R.string.eula_loading ) );
		dialog.show();
		mDialog = new WeakReference<>( dialog );
		
		// Each call creates its own single-thread executor, so this task does not queue behind
		// other AsyncTasks on the shared serial executor.
		task.executeOnExecutor( Executors.newSingleThreadExecutor() );
	}
	
	private String getEulaHtml()
	{
		// If reading the resource fails, the literal "error" is returned and is shown as the page
		// text.
		String eula = "error";
		try( InputStream is = getResources().openRawResource( R.raw.eula ) )
		{
			// Sizes the buffer from available() and fills it with a single read, then decodes the
			// bytes with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read( buffer );
			eula = new String( buffer );
		} catch( Exception e )
		{
			// keep the "error" placeholder text
		}
		
		return eula;
	}
}
