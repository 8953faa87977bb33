/*
 * Gives typed access to the moisture level layout: a back toolbar through its own binding, a
 * ZoneBubbleView and a description TextView. Callers inflate or bind a tree, and bind resolves the
 * three ids in order, returning the holder or throwing with the name of the first one missing.
 * getRoot returns the LinearLayout root.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.ZoneBubbleView;

public final class FragmentMoistureLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  /**
   * A custom view type from the app's shared views package; this class only holds the reference.
   */
  @NonNull
  public final ZoneBubbleView moistureLevelView;

  @NonNull
  public final TextView zoneMoistureLevelDescription;

  private FragmentMoistureLevelBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull ZoneBubbleView moistureLevelView,
      @NonNull TextView zoneMoistureLevelDescription) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.moistureLevelView = moistureLevelView;
    this.zoneMoistureLevelDescription = zoneMoistureLevelDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoistureLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoistureLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root, not the parent, reaches bind; an attach with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_moisture_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoistureLevelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is resolved first, and its nested binding is created before the other two
      // views are checked.
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      // Reassigning id means a failure from here on reports moisture_level_view or a later id, not
      // the toolbar.
      id = R.id.moisture_level_view;
      ZoneBubbleView moistureLevelView = rootView.findViewById(id);
      if (moistureLevelView == null) {
        break missingId;
      }

      id = R.id.zone_moisture_level_description;
      TextView zoneMoistureLevelDescription = rootView.findViewById(id);
      if (zoneMoistureLevelDescription == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root throws ClassCastException.
      return new FragmentMoistureLevelBinding((LinearLayout) rootView, binding_backToolbar,
          moistureLevelView, zoneMoistureLevelDescription);
    }
    // Example: with zone_moisture_level_description absent, id keeps that value and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
