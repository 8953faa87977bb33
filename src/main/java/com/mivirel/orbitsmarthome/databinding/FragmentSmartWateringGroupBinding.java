/*
 * Binds the views of the fragment_smart_watering_group layout to typed final fields. Both inflate
 * overloads end in bind. bind finds each required child by id and wraps the included toolbar in
 * its own BackToolbarBinding. It then either builds the holder or throws a NullPointerException
 * naming the first id it could not find. The root is exposed twice: privately through getRoot and
 * publicly as fragmentSmartWateringGroup. Both refer to the same RelativeLayout object.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSmartWateringGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself into this field instead of looking
   * it up by id.
   */
  @NonNull
  public final RelativeLayout fragmentSmartWateringGroup;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final RecyclerView smartWateringDeviceList;

  /**
   * Holder for the included toolbar layout; the views inside it are reached through this binding,
   * not through fields here.
   */
  @NonNull
  public final BackToolbarBinding smartWateringToolbar;

  @NonNull
  public final LinearLayout smartWateringView;

  private FragmentSmartWateringGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fragmentSmartWateringGroup, @NonNull FrameLayout progressView,
      @NonNull RecyclerView smartWateringDeviceList, @NonNull BackToolbarBinding smartWateringToolbar,
      @NonNull LinearLayout smartWateringView) {
    this.rootView = rootView;
    this.fragmentSmartWateringGroup = fragmentSmartWateringGroup;
    this.progressView = progressView;
    this.smartWateringDeviceList = smartWateringDeviceList;
    this.smartWateringToolbar = smartWateringToolbar;
    this.smartWateringView = smartWateringView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartWateringGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartWateringGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is done by the next step, and attachToParent true needs a non-null parent because
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_smart_watering_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartWateringGroupBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried,
    // so the code after the block knows which view was absent; for example, if progress_view is
    // found but smart_watering_device_list is not, the message names the device list.
    missingId: {
      // A root that is not a RelativeLayout fails here with ClassCastException before any id is
      // looked up.
      RelativeLayout fragmentSmartWateringGroup = (RelativeLayout) rootView;

      id = R.id.progress_view;
      FrameLayout progressView = rootView.findViewById(R.id.progress_view);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.smart_watering_device_list;
      RecyclerView smartWateringDeviceList = rootView.findViewById(R.id.smart_watering_device_list);
      if (smartWateringDeviceList == null) {
        break missingId;
      }

      id = R.id.smart_watering_toolbar;
      View smartWateringToolbar = rootView.findViewById(R.id.smart_watering_toolbar);
      if (smartWateringToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_smartWateringToolbar = BackToolbarBinding.bind(smartWateringToolbar);

      id = R.id.smart_watering_view;
      LinearLayout smartWateringView = rootView.findViewById(R.id.smart_watering_view);
      if (smartWateringView == null) {
        break missingId;
      }

      return new FragmentSmartWateringGroupBinding((RelativeLayout) rootView,
          fragmentSmartWateringGroup, progressView, smartWateringDeviceList,
          binding_smartWateringToolbar, smartWateringView);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
