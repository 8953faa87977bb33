/*
 * Shows the onboarding screen for choosing a smart watering start time. onCreateView inflates the
 * layout, then registers this fragment as the click listener for both the toolbar's navigation
 * button and the start-time button. onClick then tells the two apart by view id: the start-time
 * button opens a time picker dialog, and any other click goes back.
 */
package com.mivirel.orbitsmarthome.onboarding.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.OrbitFragment;
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment;

public class SelectWateringTimeFragment extends OrbitFragment implements View.OnClickListener {

    /**
     * The same string is passed to the picker as an identifier and used as the dialog's fragment
     * tag.
     */
    private static final String SMART_START_TIME_PICKER = "SMART_START_TIME_PICKER";

    public SelectWateringTimeFragment() {}

    public static SelectWateringTimeFragment newInstance() {
        return new SelectWateringTimeFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_select_watering_time, container, false);

        final Toolbar toolbar = view.findViewById(R.id.intelligent_watering_time_back_toolbar);
        toolbar.setTitle(R.string.onboarding_zone_smart_watering_time_title);
        // Navigation clicks have no case of their own in onClick, so they land in its default
        // branch.
        toolbar.setNavigationOnClickListener(this);

        final View timePickerButton = view.findViewById(R.id.smart_watering_start_time);
        timePickerButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.smart_watering_start_time:
                FragmentManager fm = getFm();
                // Without a fragment manager, the click is ignored and no dialog is shown.
                if(fm == null) return;
                TimePickerFragment.newInstance(null, SMART_START_TIME_PICKER, 0).show(fm, SMART_START_TIME_PICKER);
                break;
            // The only other view wired to this listener is the toolbar navigation, so this acts
            // as the back button.
            default:
                getActivity().onBackPressed();
                break;
        }
    }
}
