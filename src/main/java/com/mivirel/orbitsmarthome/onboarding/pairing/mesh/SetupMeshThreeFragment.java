/*
 * Shows a mesh-setup confirmation screen whose button tells the hosting activity that this step is
 * finished. The host must implement OnMeshSetupScreenFinishedListener. The listener is captured on
 * attach and cleared on detach, so a click after detaching does nothing. The toolbar's back
 * navigation is handed to FragmentNavigationOnClickListener.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener;
import com.mivirel.orbitsmarthome.shared.OrbitFragment;

public class SetupMeshThreeFragment extends OrbitFragment implements View.OnClickListener
{
	private OnMeshSetupScreenFinishedListener mOnMeshSetupScreenFinishedListener;
	
	/*
	Public API
	 */
	public static Fragment newInstance()
	{
		return new SetupMeshThreeFragment();
	}
	
	/*
	Fragment lifecycle
	 */
	@Override
	public void onAttach( Context context )
	{
		super.onAttach( context );
		try
		{
			mOnMeshSetupScreenFinishedListener = ( OnMeshSetupScreenFinishedListener ) context;
		} catch( ClassCastException e )
		{
			// The message names the host's class, so a misconfigured activity is caught as soon as
			// the fragment attaches.
			throw new ClassCastException( context.getClass() + " must implement OnMeshSetupScreenFinishedListener." );
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		mOnMeshSetupScreenFinishedListener = null;
	}
	
	@Nullable @Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_setup_mesh_three, container, false );
		
		Toolbar toolbar = ( Toolbar ) view.findViewById( R.id.back_toolbar );
		toolbar.setTitle( R.string.mesh_setup_title );
		toolbar.setNavigationOnClickListener( new FragmentNavigationOnClickListener( getActivity() ) );
		
		view.findViewById( R.id.confirmation_button ).setOnClickListener( this );
		
		return view;
	}
	
	/*
	Click listener
	 */
	@Override
	public void onClick( View v )
	{
		if( mOnMeshSetupScreenFinishedListener != null )
		{
			// Passes the tag the fragment was added with, so the host can tell which setup screen
			// finished; if it was added without a tag, null is passed.
			mOnMeshSetupScreenFinishedListener.onMeshSetupScreenFinished( getTag() );
		}
	}
}
