/*
 * Binds the checked pairing dialog layout, which has a ConstraintLayout root, to typed references
 * for two image-and-message pairs plus three Guideline views. inflate builds the tree and defers
 * to bind. bind checks seven ids in a fixed order and throws, naming the first one it cannot find.
 * On success the references are final and never change.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class PairingProcessDialogCheckedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline halfWay;

  @NonNull
  public final ImageView htImage;

  @NonNull
  public final TextView htMessage;

  @NonNull
  public final ImageView hubImage;

  @NonNull
  public final TextView hubMessage;

  @NonNull
  public final Guideline quarterWay;

  @NonNull
  public final Guideline threeQuarterWay;

  /**
   * Private so that instances come only from bind, which guarantees that every argument was found
   * in the same tree.
   */
  private PairingProcessDialogCheckedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline halfWay, @NonNull ImageView htImage, @NonNull TextView htMessage,
      @NonNull ImageView hubImage, @NonNull TextView hubMessage, @NonNull Guideline quarterWay,
      @NonNull Guideline threeQuarterWay) {
    this.rootView = rootView;
    this.halfWay = halfWay;
    this.htImage = htImage;
    this.htMessage = htMessage;
    this.hubImage = hubImage;
    this.hubMessage = hubMessage;
    this.quarterWay = quarterWay;
    this.threeQuarterWay = threeQuarterWay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PairingProcessDialogCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PairingProcessDialogCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately keeps attachment under the caller's flag. The
    // parent can still shape the root's layout params.
    View root = inflater.inflate(R.layout.pairing_process_dialog_checked, parent, false);
    // A true flag with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PairingProcessDialogCheckedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Guidelines are looked up and required like any other child. A layout without half_way
      // fails here, before any image or text is checked.
      id = R.id.half_way;
      Guideline halfWay = rootView.findViewById(id);
      if (halfWay == null) {
        break missingId;
      }

      id = R.id.ht_image;
      ImageView htImage = rootView.findViewById(id);
      if (htImage == null) {
        break missingId;
      }

      id = R.id.ht_message;
      TextView htMessage = rootView.findViewById(id);
      if (htMessage == null) {
        break missingId;
      }

      id = R.id.hub_image;
      ImageView hubImage = rootView.findViewById(id);
      if (hubImage == null) {
        break missingId;
      }

      id = R.id.hub_message;
      TextView hubMessage = rootView.findViewById(id);
      if (hubMessage == null) {
        break missingId;
      }

      id = R.id.quarter_way;
      Guideline quarterWay = rootView.findViewById(id);
      if (quarterWay == null) {
        break missingId;
      }

      id = R.id.three_quarter_way;
      Guideline threeQuarterWay = rootView.findViewById(id);
      if (threeQuarterWay == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even when all seven
      // children were found.
      return new PairingProcessDialogCheckedBinding((ConstraintLayout) rootView, halfWay, htImage,
          htMessage, hubImage, hubMessage, quarterWay, threeQuarterWay);
    }
    // Turns the numeric id left in id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
