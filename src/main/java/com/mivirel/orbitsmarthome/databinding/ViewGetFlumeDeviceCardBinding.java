/*
 * Holds direct references to a flume device card layout's root ConstraintLayout, its message
 * TextView and its ImageView, looked up once by id. inflate builds the view and passes it to bind,
 * which checks that both required children exist and throws with the missing view's resource name
 * if one does not.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewGetFlumeDeviceCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView flumeMessagePopup;

  @NonNull
  public final ImageView imageView;

  private ViewGetFlumeDeviceCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView flumeMessagePopup, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.flumeMessagePopup = flumeMessagePopup;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGetFlumeDeviceCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGetFlumeDeviceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind receives the inflated root
    // itself rather than the parent. Passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_get_flume_device_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGetFlumeDeviceCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Labeled block: a missing view breaks out while id still holds that lookup, so the code after
    // the block reports exactly that view.
    missingId: {
      id = R.id.flume_message_popup;
      TextView flumeMessagePopup = rootView.findViewById(id);
      if (flumeMessagePopup == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new ViewGetFlumeDeviceCardBinding((ConstraintLayout) rootView, flumeMessagePopup,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
