/*
 * Binds the start-time layout to typed fields for the program name field, the start time text, the
 * next button and an included back toolbar. inflate builds the view tree and hands it to bind,
 * which resolves each id against the root. If any id is absent, bind throws with that id's
 * resource name; otherwise it returns the holder, whose getRoot gives the RelativeLayout root.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentHtZoneStartTimeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText htProgramName;

  @NonNull
  public final TextView htStartTime;

  /**
   * Nested binding for the toolbar include; the toolbar's child views are reached through it, not
   * through this class.
   */
  @NonNull
  public final BackToolbarBinding htStartTimeToolbar;

  @NonNull
  public final Button nextButton;

  private FragmentHtZoneStartTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText htProgramName, @NonNull TextView htStartTime,
      @NonNull BackToolbarBinding htStartTimeToolbar, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.htProgramName = htProgramName;
    this.htStartTime = htStartTime;
    this.htStartTimeToolbar = htStartTimeToolbar;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtZoneStartTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtZoneStartTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the returned view is the new root. The parent only provides layout params
    // here, and attaching happens below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ht_zone_start_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtZoneStartTimeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the id of that lookup.
    missingId: {
      id = R.id.ht_program_name;
      EditText htProgramName = rootView.findViewById(id);
      if (htProgramName == null) {
        break missingId;
      }

      id = R.id.ht_start_time;
      // findViewById infers its type from the variable. A view with this id but a different class
      // throws ClassCastException here instead of taking the break.
      TextView htStartTime = rootView.findViewById(id);
      if (htStartTime == null) {
        break missingId;
      }

      id = R.id.ht_start_time_toolbar;
      View htStartTimeToolbar = rootView.findViewById(id);
      if (htStartTimeToolbar == null) {
        break missingId;
      }
      // Reached only after the include was found, so BackToolbarBinding.bind is never handed null
      // from this path.
      BackToolbarBinding binding_htStartTimeToolbar = BackToolbarBinding.bind(htStartTimeToolbar);

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FragmentHtZoneStartTimeBinding((RelativeLayout) rootView, htProgramName,
          htStartTime, binding_htStartTimeToolbar, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
