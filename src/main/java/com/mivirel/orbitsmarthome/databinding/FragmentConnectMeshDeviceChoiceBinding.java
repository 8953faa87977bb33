/*
 * Gives typed access to the views of the fragment_connect_mesh_device_choice layout: a toolbar, an
 * image, two buttons, a guideline and a header text. The inflate methods build the tree and call
 * bind, which finds those six views by id in field order, wraps the toolbar in a nested binding
 * and passes them all to the private constructor. A missing view makes bind throw a
 * NullPointerException naming its resource, so returned bindings hold no null field.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentConnectMeshDeviceChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final ImageView bluetoothImage;

  @NonNull
  public final Button connectViaBluetoothButton;

  @NonNull
  public final Button connectViaWifiButton;

  /**
   * A ConstraintLayout Guideline is required like any other view, so removing it from the layout
   * makes bind fail.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView headerText;

  private FragmentConnectMeshDeviceChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull ImageView bluetoothImage,
      @NonNull Button connectViaBluetoothButton, @NonNull Button connectViaWifiButton,
      @NonNull Guideline guideline, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.bluetoothImage = bluetoothImage;
    this.connectViaBluetoothButton = connectViaBluetoothButton;
    this.connectViaWifiButton = connectViaWifiButton;
    this.guideline = guideline;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectMeshDeviceChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectMeshDeviceChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching happens via addView below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_connect_mesh_device_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectMeshDeviceChoiceBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // For example, if connect_via_wifi_button were absent, the toolbar, image and Bluetooth button
    // lookups would succeed. id would be left at R.id.connect_via_wifi_button, and guideline and
    // header_text would never be searched.
    missingId: {
      View backToolbar;
      id = R.id.back_toolbar;
      backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.bluetooth_image;
      ImageView bluetoothImage = rootView.findViewById(id);
      if (bluetoothImage == null) {
        break missingId;
      }

      id = R.id.connect_via_bluetooth_button;
      Button connectViaBluetoothButton = rootView.findViewById(id);
      if (connectViaBluetoothButton == null) {
        break missingId;
      }

      id = R.id.connect_via_wifi_button;
      Button connectViaWifiButton = rootView.findViewById(id);
      if (connectViaWifiButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; otherwise ClassCastException is thrown even
      // though every lookup passed.
      return new FragmentConnectMeshDeviceChoiceBinding((LinearLayout) rootView, binding_backToolbar,
          bluetoothImage, connectViaBluetoothButton, connectViaWifiButton, guideline, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
