/*
 * Binds one inflated zone detail layout: a RelativeLayout root, a FrameLayout frame, a
 * RecyclerView and a toolbar whose children are wrapped in a nested BackToolbarBinding. inflate
 * inflates R.layout.activity_zone_detail, attaches it if asked, and calls bind. bind resolves the
 * three ids in order and throws, naming the id, at the first one it cannot find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ActivityZoneDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentFrame;

  @NonNull
  public final RecyclerView zoneDetailRecycler;

  /**
   * Holds a nested binding; the toolbar view itself is reached through its getRoot.
   */
  @NonNull
  public final BackToolbarBinding zoneDetailToolbar;

  private ActivityZoneDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentFrame, @NonNull RecyclerView zoneDetailRecycler,
      @NonNull BackToolbarBinding zoneDetailToolbar) {
    this.rootView = rootView;
    this.fragmentFrame = fragmentFrame;
    this.zoneDetailRecycler = zoneDetailRecycler;
    this.zoneDetailToolbar = zoneDetailToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind gets the layout root; the optional addView attaches
    // it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_zone_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      id = R.id.fragment_frame;
      FrameLayout fragmentFrame = rootView.findViewById(id);
      if (fragmentFrame == null) {
        break missingId;
      }

      id = R.id.zone_detail_recycler;
      RecyclerView zoneDetailRecycler = rootView.findViewById(id);
      if (zoneDetailRecycler == null) {
        break missingId;
      }

      id = R.id.zone_detail_toolbar;
      // Kept as a plain View because BackToolbarBinding.bind casts it to Toolbar itself.
      View zoneDetailToolbar = rootView.findViewById(id);
      if (zoneDetailToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_zoneDetailToolbar = BackToolbarBinding.bind(zoneDetailToolbar);

      // The cast of rootView to RelativeLayout comes after every lookup has passed.
      return new ActivityZoneDetailBinding((RelativeLayout) rootView, fragmentFrame,
          zoneDetailRecycler, binding_zoneDetailToolbar);
    }
    // Only reached when a lookup has failed; the name of the missing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
