/*
 * Binds fragment_program_run_time: a LinearLayout root with a nested toolbar binding, two buttons
 * and three RecyclerViews. inflate produces the view tree and passes it to bind. bind finds the
 * six children in order and wraps the toolbar in its own binding. It then either returns a binding
 * with all fields set or throws, naming the first id it could not find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentProgramRunTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id back_toolbar and held as a BackToolbarBinding, not as a raw view.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button cancelAddZone;

  @NonNull
  public final RecyclerView deviceEditStateRecyclerView;

  @NonNull
  public final RecyclerView deviceOrderRecyclerView;

  @NonNull
  public final Button doneAddZone;

  @NonNull
  public final RecyclerView selectedDevicesRecyclerView;

  /**
   * Private, so bind is the only path that creates an instance, and it does so only once every
   * view was found.
   */
  private FragmentProgramRunTimeBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull Button cancelAddZone,
      @NonNull RecyclerView deviceEditStateRecyclerView,
      @NonNull RecyclerView deviceOrderRecyclerView, @NonNull Button doneAddZone,
      @NonNull RecyclerView selectedDevicesRecyclerView) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.cancelAddZone = cancelAddZone;
    this.deviceEditStateRecyclerView = deviceEditStateRecyclerView;
    this.deviceOrderRecyclerView = deviceOrderRecyclerView;
    this.doneAddZone = doneAddZone;
    this.selectedDevicesRecyclerView = selectedDevicesRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramRunTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramRunTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, then added to parent by hand if requested, so the
    // binding's root stays this layout. An attachToParent of true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_program_run_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramRunTimeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each of the six lookups, so when one returns null, the break leaves id
    // holding that view's id for the message below.
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The toolbar binding is made right away, before the buttons and lists are checked; a later
      // failure discards it.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.cancel_add_zone;
      Button cancelAddZone = rootView.findViewById(id);
      if (cancelAddZone == null) {
        break missingId;
      }

      id = R.id.device_edit_state_recycler_view;
      RecyclerView deviceEditStateRecyclerView = rootView.findViewById(id);
      if (deviceEditStateRecyclerView == null) {
        break missingId;
      }

      id = R.id.device_order_recycler_view;
      RecyclerView deviceOrderRecyclerView = rootView.findViewById(id);
      if (deviceOrderRecyclerView == null) {
        break missingId;
      }

      id = R.id.done_add_zone;
      Button doneAddZone = rootView.findViewById(id);
      if (doneAddZone == null) {
        break missingId;
      }

      id = R.id.selected_devices_recycler_view;
      RecyclerView selectedDevicesRecyclerView = rootView.findViewById(id);
      if (selectedDevicesRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentProgramRunTimeBinding((LinearLayout) rootView, binding_backToolbar,
          cancelAddZone, deviceEditStateRecyclerView, deviceOrderRecyclerView, doneAddZone,
          selectedDevicesRecyclerView);
    }
    // For example, with done_add_zone missing, the exception message ends in id/done_add_zone and
    // selected_devices_recycler_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
