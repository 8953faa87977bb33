/*
 * Gives typed access to the mesh settings layout: a RecyclerView of devices, a FrameLayout and an
 * included back toolbar. inflate and bind share one path in which bind looks up each id against
 * the root in order and throws with the resource name of the first one absent. Once built, the
 * holder's fields and its RelativeLayout root stay fixed.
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

public final class FragmentMeshSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView meshDevicesRecycler;

  /**
   * Bound as a FrameLayout container; nothing is placed into it here.
   */
  @NonNull
  public final FrameLayout meshesHelpFrame;

  /**
   * Nested binding wrapping the included toolbar view.
   */
  @NonNull
  public final BackToolbarBinding settingsMeshesToolbar;

  private FragmentMeshSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView meshDevicesRecycler, @NonNull FrameLayout meshesHelpFrame,
      @NonNull BackToolbarBinding settingsMeshesToolbar) {
    this.rootView = rootView;
    this.meshDevicesRecycler = meshDevicesRecycler;
    this.meshesHelpFrame = meshesHelpFrame;
    this.settingsMeshesToolbar = settingsMeshesToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeshSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeshSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument is used for layout params only; attaching follows manually when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mesh_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeshSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The recycler is checked first, so if the layout lacks several ids, mesh_devices_recycler
      // is the one reported.
      id = R.id.mesh_devices_recycler;
      RecyclerView meshDevicesRecycler = rootView.findViewById(id);
      if (meshDevicesRecycler == null) {
        break missingId;
      }

      id = R.id.meshes_help_frame;
      FrameLayout meshesHelpFrame = rootView.findViewById(id);
      if (meshesHelpFrame == null) {
        break missingId;
      }

      id = R.id.settings_meshes_toolbar;
      // Looked up as a plain View, since the include is handed to BackToolbarBinding.bind rather
      // than used directly.
      View settingsMeshesToolbar = rootView.findViewById(id);
      if (settingsMeshesToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_settingsMeshesToolbar = BackToolbarBinding.bind(settingsMeshesToolbar);

      // The root must be a RelativeLayout for this cast to succeed.
      return new FragmentMeshSettingsBinding((RelativeLayout) rootView, meshDevicesRecycler,
          meshesHelpFrame, binding_settingsMeshesToolbar);
    }
    // id still holds the failed lookup's value here, because every step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
