/*
 * Binds the holder_choose_mesh layout, exposing four text views, an inner LinearLayout and a
 * RadioButton alongside a private LinearLayout root. Both inflate overloads call bind on the
 * freshly inflated root. bind builds the binding only when all six views are found, and otherwise
 * reports the first missing one through a NullPointerException with its resource name. getRoot
 * returns the root LinearLayout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class HolderChooseMeshBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView meshAddressText;

  @NonNull
  public final TextView meshDeviceCountText;

  @NonNull
  public final TextView meshNameText;

  @NonNull
  public final TextView meshStatusText;

  /**
   * Found by id and held separately from rootView; findViewById also checks the root itself, so
   * the root would match if it carried this id.
   */
  @NonNull
  public final LinearLayout meshView;

  @NonNull
  public final RadioButton selectedButton;

  private HolderChooseMeshBinding(@NonNull LinearLayout rootView,
      @NonNull TextView meshAddressText, @NonNull TextView meshDeviceCountText,
      @NonNull TextView meshNameText, @NonNull TextView meshStatusText,
      @NonNull LinearLayout meshView, @NonNull RadioButton selectedButton) {
    this.rootView = rootView;
    this.meshAddressText = meshAddressText;
    this.meshDeviceCountText = meshDeviceCountText;
    this.meshNameText = meshNameText;
    this.meshStatusText = meshStatusText;
    this.meshView = meshView;
    this.selectedButton = selectedButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderChooseMeshBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, which leaves the caller to add the view and supply its
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderChooseMeshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_choose_mesh, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderChooseMeshBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names it in the exception.
    int id;
    missingId: {
      // Lookups follow declaration order, so mesh_address_text is named first when several views
      // are absent.
      id = R.id.mesh_address_text;
      TextView meshAddressText = rootView.findViewById(id);
      if (meshAddressText == null) {
        break missingId;
      }

      id = R.id.mesh_device_count_text;
      TextView meshDeviceCountText = rootView.findViewById(id);
      if (meshDeviceCountText == null) {
        break missingId;
      }

      id = R.id.mesh_name_text;
      TextView meshNameText = rootView.findViewById(id);
      if (meshNameText == null) {
        break missingId;
      }

      id = R.id.mesh_status_text;
      TextView meshStatusText = rootView.findViewById(id);
      if (meshStatusText == null) {
        break missingId;
      }

      id = R.id.mesh_view;
      LinearLayout meshView = rootView.findViewById(id);
      if (meshView == null) {
        break missingId;
      }

      id = R.id.selected_button;
      RadioButton selectedButton = rootView.findViewById(id);
      if (selectedButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new HolderChooseMeshBinding((LinearLayout) rootView, meshAddressText,
          meshDeviceCountText, meshNameText, meshStatusText, meshView, selectedButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
