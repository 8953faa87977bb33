/*
 * Binds the fragment_add_device layout: a RelativeLayout root with three buttons, a help
 * FrameLayout and an included toolbar. The toolbar is exposed as a nested BackToolbarBinding.
 * inflate builds the tree from the layout resource and passes the root to bind. bind finds each
 * child by ID in order and wraps the toolbar view with BackToolbarBinding.bind. The first absent
 * ID aborts with a NullPointerException carrying its resource name.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentAddDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addDeviceButtonCode;

  @NonNull
  public final Button addDeviceButtonInstalled;

  @NonNull
  public final Button addDeviceButtonNew;

  /**
   * A nested binding, built from the view under add_device_toolbar, rather than the toolbar view
   * itself.
   */
  @NonNull
  public final BackToolbarBinding addDeviceToolbar;

  @NonNull
  public final FrameLayout gettingStartedHelpFrame;

  private FragmentAddDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addDeviceButtonCode, @NonNull Button addDeviceButtonInstalled,
      @NonNull Button addDeviceButtonNew, @NonNull BackToolbarBinding addDeviceToolbar,
      @NonNull FrameLayout gettingStartedHelpFrame) {
    this.rootView = rootView;
    this.addDeviceButtonCode = addDeviceButtonCode;
    this.addDeviceButtonInstalled = addDeviceButtonInstalled;
    this.addDeviceButtonNew = addDeviceButtonNew;
    this.addDeviceToolbar = addDeviceToolbar;
    this.gettingStartedHelpFrame = gettingStartedHelpFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The addView below attaches manually and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID last passed to findViewById. For example, if the three buttons are
    // found but add_device_toolbar is not, the break leaves id at R.id.add_device_toolbar and the
    // message names it.
    missingId: {
      id = R.id.add_device_button_code;
      Button addDeviceButtonCode = rootView.findViewById(id);
      if (addDeviceButtonCode == null) {
        break missingId;
      }

      id = R.id.add_device_button_installed;
      Button addDeviceButtonInstalled = rootView.findViewById(id);
      if (addDeviceButtonInstalled == null) {
        break missingId;
      }

      id = R.id.add_device_button_new;
      Button addDeviceButtonNew = rootView.findViewById(id);
      if (addDeviceButtonNew == null) {
        break missingId;
      }

      id = R.id.add_device_toolbar;
      // Fetched as a plain View because only BackToolbarBinding.bind consumes it.
      View addDeviceToolbar = rootView.findViewById(id);
      if (addDeviceToolbar == null) {
        break missingId;
      }
      // Runs between the toolbar check and the getting_started_help_frame lookup, keeping the
      // nested bind in the same order as the ID checks.
      BackToolbarBinding binding_addDeviceToolbar = BackToolbarBinding.bind(addDeviceToolbar);

      id = R.id.getting_started_help_frame;
      FrameLayout gettingStartedHelpFrame = rootView.findViewById(id);
      if (gettingStartedHelpFrame == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws a ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentAddDeviceBinding((RelativeLayout) rootView, addDeviceButtonCode,
          addDeviceButtonInstalled, addDeviceButtonNew, binding_addDeviceToolbar,
          gettingStartedHelpFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
