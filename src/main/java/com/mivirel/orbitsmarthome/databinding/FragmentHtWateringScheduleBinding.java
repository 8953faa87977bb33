/*
 * Binds the views of the fragment_ht_watering_schedule layout to four typed fields under a
 * RelativeLayout root: an included back toolbar, a next button, a LinearLayout and a
 * WateringScheduleView. inflate inflates the layout and hands the root to bind. bind looks up each
 * id in a fixed order and throws at the first one missing, so a returned instance holds every
 * view.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.WateringScheduleView;

public final class FragmentHtWateringScheduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding over the included toolbar layout, which gives typed access to the toolbar's
   * own children.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Typed as the app's WateringScheduleView. Its behaviour lives in that class.
   */
  @NonNull
  public final WateringScheduleView wateringSchedule;

  /**
   * Private, so only bind creates instances, after all four lookups succeed.
   */
  private FragmentHtWateringScheduleBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull Button nextButton,
      @NonNull LinearLayout topLayout, @NonNull WateringScheduleView wateringSchedule) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.nextButton = nextButton;
    this.topLayout = topLayout;
    this.wateringSchedule = wateringSchedule;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtWateringScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtWateringScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false, so the returned View is the layout's own root. A non-null parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_ht_watering_schedule, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtWateringScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before its null check, so a break exits with the id of the first missing
    // view.
    missingId: {
      id = R.id.back_toolbar;
      // The toolbar is checked first. If several ids are missing, the message names this one.
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The nested bind checks the toolbar's inner views before the remaining ids here are looked
      // up.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.watering_schedule;
      // A view under this id that is not a WateringScheduleView throws ClassCastException at this
      // assignment, because findViewById is generic.
      WateringScheduleView wateringSchedule = rootView.findViewById(id);
      if (wateringSchedule == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other root type throws ClassCastException.
      return new FragmentHtWateringScheduleBinding((RelativeLayout) rootView,
          binding_backToolbar, nextButton, topLayout, wateringSchedule);
    }
    // For example, a missing top_layout leaves id holding R.id.top_layout, so the message ends
    // with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
