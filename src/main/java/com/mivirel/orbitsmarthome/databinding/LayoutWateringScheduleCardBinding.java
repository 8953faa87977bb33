/*
 * Wraps one inflated watering schedule card and holds direct references to seven of its child
 * views, found by id. Both inflate overloads build the view tree from
 * R.layout.layout_watering_schedule_card and pass it to bind. bind looks up every child in a fixed
 * order, stops at the first one absent, and otherwise builds an immutable holder. Callers read the
 * public fields and use getRoot to place the card, and nothing is looked up again after that.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class LayoutWateringScheduleCardBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind received; it is both the tree that was searched for children and
   * the value getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View borderLine;

  @NonNull
  public final CellView programIcon;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ImageView timerImage;

  @NonNull
  public final Button wateringMessageButton;

  @NonNull
  public final MaterialCardView wateringMessageCard;

  @NonNull
  public final TextView wateringMessageText;

  private LayoutWateringScheduleCardBinding(@NonNull RelativeLayout rootView,
      @NonNull View borderLine, @NonNull CellView programIcon, @NonNull TextView textView2,
      @NonNull ImageView timerImage, @NonNull Button wateringMessageButton,
      @NonNull MaterialCardView wateringMessageCard, @NonNull TextView wateringMessageText) {
    this.rootView = rootView;
    this.borderLine = borderLine;
    this.programIcon = programIcon;
    this.textView2 = textView2;
    this.timerImage = timerImage;
    this.wateringMessageButton = wateringMessageButton;
    this.wateringMessageCard = wateringMessageCard;
    this.wateringMessageText = wateringMessageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWateringScheduleCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root unattached, with no layout params taken from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWateringScheduleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved against it, so inflate
    // never attaches here.
    View root = inflater.inflate(R.layout.layout_watering_schedule_card, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWateringScheduleCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below. Only a complete set
    // of seven views reaches the return.
    missingId: {
      id = R.id.border_line;
      View borderLine = rootView.findViewById(id);
      if (borderLine == null) {
        break missingId;
      }

      id = R.id.program_icon;
      CellView programIcon = rootView.findViewById(id);
      if (programIcon == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.timer_image;
      ImageView timerImage = rootView.findViewById(id);
      if (timerImage == null) {
        break missingId;
      }

      id = R.id.watering_message_button;
      Button wateringMessageButton = rootView.findViewById(id);
      if (wateringMessageButton == null) {
        break missingId;
      }

      id = R.id.watering_message_card;
      MaterialCardView wateringMessageCard = rootView.findViewById(id);
      if (wateringMessageCard == null) {
        break missingId;
      }

      id = R.id.watering_message_text;
      TextView wateringMessageText = rootView.findViewById(id);
      if (wateringMessageText == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a RelativeLayout, even when all
      // seven children exist.
      return new LayoutWateringScheduleCardBinding((RelativeLayout) rootView, borderLine,
          programIcon, textView2, timerImage, wateringMessageButton, wateringMessageCard,
          wateringMessageText);
    }
    // Example: if border_line and program_icon are found but textView2 is not, id still holds
    // R.id.textView2, so the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
