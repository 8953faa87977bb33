/*
 * Wraps the zone-setup layout in an object holding typed references to its description text, name
 * field, testing and troubleshooting cells, next button and a nested toolbar binding. Both inflate
 * overloads lead to bind, which looks up each view once and then either builds the holder or
 * throws, naming the first id it could not find. Callers read the public final fields instead of
 * searching the view tree again. getRoot returns the top-level ConstraintLayout for use as the
 * fragment's view.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.TestingViewCell;

public final class FragmentHtZoneSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView htDescription;

  @NonNull
  public final CellView htOnboardingZoneTestingButton;

  @NonNull
  public final TestingViewCell htOnboardingZoneTestingCell;

  @NonNull
  public final CellView htOnboardingZoneTroubleshootButton;

  @NonNull
  public final EditText htZoneName;

  /**
   * Holds a nested binding rather than a raw View, so the included toolbar's own children are
   * reached through it.
   */
  @NonNull
  public final BackToolbarBinding htZoneTest;

  @NonNull
  public final Button nextButton;

  private FragmentHtZoneSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView htDescription, @NonNull CellView htOnboardingZoneTestingButton,
      @NonNull TestingViewCell htOnboardingZoneTestingCell,
      @NonNull CellView htOnboardingZoneTroubleshootButton, @NonNull EditText htZoneName,
      @NonNull BackToolbarBinding htZoneTest, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.htDescription = htDescription;
    this.htOnboardingZoneTestingButton = htOnboardingZoneTestingButton;
    this.htOnboardingZoneTestingCell = htOnboardingZoneTestingCell;
    this.htOnboardingZoneTroubleshootButton = htOnboardingZoneTroubleshootButton;
    this.htZoneName = htZoneName;
    this.htZoneTest = htZoneTest;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtZoneSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtZoneSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so inflate returns the new root
    // itself rather than the parent, and that root is what bind needs; the parent still supplies
    // layout params. attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_ht_zone_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtZoneSetupBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the error path turns into a name.
    int id;
    missingId: {
      // Each step sets id before searching, and the steps run in a fixed order, so when several
      // views are absent the first one in this sequence is reported.
      id = R.id.ht_description;
      TextView htDescription = rootView.findViewById(id);
      if (htDescription == null) {
        break missingId;
      }

      id = R.id.ht_onboarding_zone_testing_button;
      CellView htOnboardingZoneTestingButton = rootView.findViewById(id);
      if (htOnboardingZoneTestingButton == null) {
        break missingId;
      }

      id = R.id.ht_onboarding_zone_testing_cell;
      TestingViewCell htOnboardingZoneTestingCell = rootView.findViewById(id);
      if (htOnboardingZoneTestingCell == null) {
        break missingId;
      }

      id = R.id.ht_onboarding_zone_troubleshoot_button;
      CellView htOnboardingZoneTroubleshootButton = rootView.findViewById(id);
      if (htOnboardingZoneTroubleshootButton == null) {
        break missingId;
      }

      id = R.id.ht_zone_name;
      EditText htZoneName = rootView.findViewById(id);
      if (htZoneName == null) {
        break missingId;
      }

      id = R.id.ht_zone_test;
      // Fetched as a plain View because the include is wrapped by BackToolbarBinding instead of
      // being cast to a widget type.
      View htZoneTest = rootView.findViewById(id);
      if (htZoneTest == null) {
        break missingId;
      }
      BackToolbarBinding binding_htZoneTest = BackToolbarBinding.bind(htZoneTest);

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentHtZoneSetupBinding((ConstraintLayout) rootView, htDescription,
          htOnboardingZoneTestingButton, htOnboardingZoneTestingCell,
          htOnboardingZoneTroubleshootButton, htZoneName, binding_htZoneTest, nextButton);
    }
    // Reached only through a break. For example, if ht_zone_name is absent, id equals
    // R.id.ht_zone_name and the message ends with its full resource name in
    // package:id/ht_zone_name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
