/*
 * A fragment with no layout of its own: onCreateView simply defers to OrbitFragment.
 */
package com.mivirel.orbitsmarthome.onboarding.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivirel.orbitsmarthome.shared.OrbitFragment;

public class WateringStartTimeFragment extends OrbitFragment {

    /**
     * Package-private and non-static, so callers need an existing instance to get a new one.
     */
    WateringStartTimeFragment getInstance() {
        return new WateringStartTimeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
