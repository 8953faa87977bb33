/*
 * Binds the zone-duration list layout into final typed fields: a LinearLayout root holding an
 * included back toolbar and a RecyclerView. Every inflate path routes through bind. bind checks
 * the toolbar first and the recycler second, and throws a NullPointerException naming the first id
 * it cannot find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentProgramZoneDurationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included toolbar; its views are reached through this object rather than
   * directly.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final RecyclerView zoneDurationRecycler;

  private FragmentProgramZoneDurationListBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull RecyclerView zoneDurationRecycler) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.zoneDurationRecycler = zoneDurationRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramZoneDurationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramZoneDurationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the attach decision below happens in one place. A non-null
    // parent still provides the root's layout params.
    View root = inflater.inflate(R.layout.fragment_program_zone_duration_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramZoneDurationListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Built before the recycler lookup, so a problem inside the toolbar layout surfaces from
      // this call even when the recycler is present.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.zone_duration_recycler;
      RecyclerView zoneDurationRecycler = rootView.findViewById(id);
      if (zoneDurationRecycler == null) {
        break missingId;
      }

      // Throws ClassCastException if the passed root is not a LinearLayout.
      return new FragmentProgramZoneDurationListBinding((LinearLayout) rootView,
          binding_backToolbar, zoneDurationRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
