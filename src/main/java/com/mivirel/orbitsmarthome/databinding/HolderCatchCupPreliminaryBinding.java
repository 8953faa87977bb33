/*
 * Binds the holder_catch_cup_preliminary layout, exposing its three buttons as final fields next
 * to a private RelativeLayout root. Both inflate overloads inflate without attaching, add the
 * result to the parent only when asked, and then pass the view to bind. bind builds the object
 * only when all three buttons exist; otherwise it throws a NullPointerException naming the missing
 * id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class HolderCatchCupPreliminaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button preliminaryBuyNow;

  @NonNull
  public final Button preliminaryPdf;

  @NonNull
  public final Button preliminaryVideo;

  private HolderCatchCupPreliminaryBinding(@NonNull RelativeLayout rootView,
      @NonNull Button preliminaryBuyNow, @NonNull Button preliminaryPdf,
      @NonNull Button preliminaryVideo) {
    this.rootView = rootView;
    this.preliminaryBuyNow = preliminaryBuyNow;
    this.preliminaryPdf = preliminaryPdf;
    this.preliminaryVideo = preliminaryVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCatchCupPreliminaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCatchCupPreliminaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's own root even when a parent is given;
    // the parent only lends its LayoutParams.
    View root = inflater.inflate(R.layout.holder_catch_cup_preliminary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCatchCupPreliminaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names it in the exception.
    int id;
    missingId: {
      // The buttons are checked in declaration order, so preliminary_buy_now is the one reported
      // if several are missing.
      id = R.id.preliminary_buy_now;
      Button preliminaryBuyNow = rootView.findViewById(id);
      if (preliminaryBuyNow == null) {
        break missingId;
      }

      id = R.id.preliminary_pdf;
      Button preliminaryPdf = rootView.findViewById(id);
      if (preliminaryPdf == null) {
        break missingId;
      }

      id = R.id.preliminary_video;
      Button preliminaryVideo = rootView.findViewById(id);
      if (preliminaryVideo == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if bind is given a view of another
      // type.
      return new HolderCatchCupPreliminaryBinding((RelativeLayout) rootView, preliminaryBuyNow,
          preliminaryPdf, preliminaryVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
