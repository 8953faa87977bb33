/*
 * Connects a layout of five text views and one warning image, laid out in a RelativeLayout, to
 * typed fields so callers can set text and images without doing their own lookups. Either inflate
 * overload builds the view tree and hands its root to bind. bind finds each child by id in a fixed
 * order and stops at the first one that is absent. A successful bind stores the root and all six
 * children in final fields. A failed one throws a NullPointerException naming the missing id, so a
 * binding object never holds a null child.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewOnBoardingLowFloodSensorSignalStrengthBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which returns this
   * same final instance on every call.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView floodSensorLowSignalStrengthInstruction1;

  @NonNull
  public final TextView floodSensorLowSignalStrengthInstruction2;

  @NonNull
  public final TextView floodSensorLowSignalStrengthInstruction3;

  @NonNull
  public final TextView floodSensorLowSignalStrengthMainMessage;

  @NonNull
  public final TextView floodSensorLowSignalStrengthSubMessage;

  @NonNull
  public final ImageView floodSensorLowSignalStrengthWarningImage;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ViewOnBoardingLowFloodSensorSignalStrengthBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView floodSensorLowSignalStrengthInstruction1,
      @NonNull TextView floodSensorLowSignalStrengthInstruction2,
      @NonNull TextView floodSensorLowSignalStrengthInstruction3,
      @NonNull TextView floodSensorLowSignalStrengthMainMessage,
      @NonNull TextView floodSensorLowSignalStrengthSubMessage,
      @NonNull ImageView floodSensorLowSignalStrengthWarningImage) {
    this.rootView = rootView;
    this.floodSensorLowSignalStrengthInstruction1 = floodSensorLowSignalStrengthInstruction1;
    this.floodSensorLowSignalStrengthInstruction2 = floodSensorLowSignalStrengthInstruction2;
    this.floodSensorLowSignalStrengthInstruction3 = floodSensorLowSignalStrengthInstruction3;
    this.floodSensorLowSignalStrengthMainMessage = floodSensorLowSignalStrengthMainMessage;
    this.floodSensorLowSignalStrengthSubMessage = floodSensorLowSignalStrengthSubMessage;
    this.floodSensorLowSignalStrengthWarningImage = floodSensorLowSignalStrengthWarningImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a container: the root gets no layout params from a parent and
   * is not attached anywhere.
   */
  @NonNull
  public static ViewOnBoardingLowFloodSensorSignalStrengthBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnBoardingLowFloodSensorSignalStrengthBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes can become layout params;
    // attaching is left to the addView below, so attachToParent true needs a non-null parent or
    // addView throws.
    View root = inflater.inflate(R.layout.view_on_boarding_low_flood_sensor_signal_strength, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnBoardingLowFloodSensorSignalStrengthBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each lookup writes its id first and breaks out of this block on null, so after the block id
    // still names the view that was not found; for example, if instruction 3 is absent, the two
    // earlier lookups succeed and id holds R.id.flood_sensor_low_signal_strength_instruction_3.
    missingId: {
      id = R.id.flood_sensor_low_signal_strength_instruction_1;
      TextView floodSensorLowSignalStrengthInstruction1 = rootView.findViewById(id);
      if (floodSensorLowSignalStrengthInstruction1 == null) {
        break missingId;
      }

      id = R.id.flood_sensor_low_signal_strength_instruction_2;
      TextView floodSensorLowSignalStrengthInstruction2 = rootView.findViewById(id);
      if (floodSensorLowSignalStrengthInstruction2 == null) {
        break missingId;
      }

      id = R.id.flood_sensor_low_signal_strength_instruction_3;
      TextView floodSensorLowSignalStrengthInstruction3 = rootView.findViewById(id);
      if (floodSensorLowSignalStrengthInstruction3 == null) {
        break missingId;
      }

      id = R.id.flood_sensor_low_signal_strength_main_message;
      TextView floodSensorLowSignalStrengthMainMessage = rootView.findViewById(id);
      if (floodSensorLowSignalStrengthMainMessage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_low_signal_strength_sub_message;
      TextView floodSensorLowSignalStrengthSubMessage = rootView.findViewById(id);
      if (floodSensorLowSignalStrengthSubMessage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_low_signal_strength_warning_image;
      ImageView floodSensorLowSignalStrengthWarningImage = rootView.findViewById(id);
      if (floodSensorLowSignalStrengthWarningImage == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ViewOnBoardingLowFloodSensorSignalStrengthBinding((RelativeLayout) rootView,
          floodSensorLowSignalStrengthInstruction1, floodSensorLowSignalStrengthInstruction2,
          floodSensorLowSignalStrengthInstruction3, floodSensorLowSignalStrengthMainMessage,
          floodSensorLowSignalStrengthSubMessage, floodSensorLowSignalStrengthWarningImage);
    }
    // Reached only through a break, so id is the first missing view; getResourceName turns the
    // numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
