/*
 * Binds the weather-parameters layout, a LinearLayout root with a back toolbar, a map selection
 * area, four UnitSelectionView inputs and a set of text views. inflate hands the inflated root to
 * bind, which resolves seventeen children in a fixed order and turns only the toolbar into a
 * nested binding. The object is constructed only after every lookup succeeds. The four inputs are
 * typed to the app's own UnitSelectionView class, so callers reach them without casting.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.UnitSelectionView;

public final class FragmentWeatherParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final ImageView checkWateringRestrictions;

  @NonNull
  public final TextView freezeMessage;

  /**
   * Required by bind like every other child: a layout that drops it fails with the guideline id,
   * although no other code in this class uses it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RelativeLayout mapSelection;

  /**
   * This field and the other three UnitSelectionView fields (freeze, percent, wind) get cast on
   * lookup. A different view class at any of those ids throws ClassCastException.
   */
  @NonNull
  public final UnitSelectionView rainDelayDepthLayout;

  @NonNull
  public final UnitSelectionView rainDelayFreezeLayout;

  @NonNull
  public final TextView rainDelayHeader;

  @NonNull
  public final TextView rainDelayMessage;

  @NonNull
  public final UnitSelectionView rainDelayPercentLayout;

  @NonNull
  public final UnitSelectionView rainDelayWindLayout;

  @NonNull
  public final TextView rainFallAmountText;

  @NonNull
  public final TextView stationText;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView windMessage;

  @NonNull
  public final TextView windText;

  private FragmentWeatherParamsBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull ImageView checkWateringRestrictions,
      @NonNull TextView freezeMessage, @NonNull Guideline guideline,
      @NonNull RelativeLayout mapSelection, @NonNull UnitSelectionView rainDelayDepthLayout,
      @NonNull UnitSelectionView rainDelayFreezeLayout, @NonNull TextView rainDelayHeader,
      @NonNull TextView rainDelayMessage, @NonNull UnitSelectionView rainDelayPercentLayout,
      @NonNull UnitSelectionView rainDelayWindLayout, @NonNull TextView rainFallAmountText,
      @NonNull TextView stationText, @NonNull TextView temperatureText, @NonNull TextView text,
      @NonNull TextView windMessage, @NonNull TextView windText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.checkWateringRestrictions = checkWateringRestrictions;
    this.freezeMessage = freezeMessage;
    this.guideline = guideline;
    this.mapSelection = mapSelection;
    this.rainDelayDepthLayout = rainDelayDepthLayout;
    this.rainDelayFreezeLayout = rainDelayFreezeLayout;
    this.rainDelayHeader = rainDelayHeader;
    this.rainDelayMessage = rainDelayMessage;
    this.rainDelayPercentLayout = rainDelayPercentLayout;
    this.rainDelayWindLayout = rainDelayWindLayout;
    this.rainFallAmountText = rainFallAmountText;
    this.stationText = stationText;
    this.temperatureText = temperatureText;
    this.text = text;
    this.windMessage = windMessage;
    this.windText = windText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root, not the parent, as the value passed to bind. addView attaches
    // it only when requested and throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.fragment_weather_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the listed order with the toolbar first, so when back_toolbar is absent the
   * exception names it and no other child is looked up. Each found view is cast to its field's
   * type on assignment; a Guideline or UnitSelectionView id holding another class throws
   * ClassCastException, not the missing-view error.
   */
  @NonNull
  public static FragmentWeatherParamsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Wrapped before any later lookup, so the constructor receives the nested toolbar binding
      // rather than the container view.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.check_watering_restrictions;
      ImageView checkWateringRestrictions = rootView.findViewById(id);
      if (checkWateringRestrictions == null) {
        break missingId;
      }

      id = R.id.freeze_message;
      TextView freezeMessage = rootView.findViewById(id);
      if (freezeMessage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.map_selection;
      RelativeLayout mapSelection = rootView.findViewById(id);
      if (mapSelection == null) {
        break missingId;
      }

      id = R.id.rain_delay_depth_layout;
      UnitSelectionView rainDelayDepthLayout = rootView.findViewById(id);
      if (rainDelayDepthLayout == null) {
        break missingId;
      }

      id = R.id.rain_delay_freeze_layout;
      UnitSelectionView rainDelayFreezeLayout = rootView.findViewById(id);
      if (rainDelayFreezeLayout == null) {
        break missingId;
      }

      id = R.id.rain_delay_header;
      TextView rainDelayHeader = rootView.findViewById(id);
      if (rainDelayHeader == null) {
        break missingId;
      }

      id = R.id.rain_delay_message;
      TextView rainDelayMessage = rootView.findViewById(id);
      if (rainDelayMessage == null) {
        break missingId;
      }

      id = R.id.rain_delay_percent_layout;
      UnitSelectionView rainDelayPercentLayout = rootView.findViewById(id);
      if (rainDelayPercentLayout == null) {
        break missingId;
      }

      id = R.id.rain_delay_wind_layout;
      UnitSelectionView rainDelayWindLayout = rootView.findViewById(id);
      if (rainDelayWindLayout == null) {
        break missingId;
      }

      id = R.id.rain_fall_amount_text;
      TextView rainFallAmountText = rootView.findViewById(id);
      if (rainFallAmountText == null) {
        break missingId;
      }

      id = R.id.station_text;
      TextView stationText = rootView.findViewById(id);
      if (stationText == null) {
        break missingId;
      }

      id = R.id.temperature_text;
      TextView temperatureText = rootView.findViewById(id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.wind_message;
      TextView windMessage = rootView.findViewById(id);
      if (windMessage == null) {
        break missingId;
      }

      id = R.id.wind_text;
      TextView windText = rootView.findViewById(id);
      if (windText == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameters. Most neighbours share the
      // TextView type, so a swap here would compile and bind the wrong views without any error.
      return new FragmentWeatherParamsBinding((LinearLayout) rootView, binding_backToolbar,
          checkWateringRestrictions, freezeMessage, guideline, mapSelection, rainDelayDepthLayout,
          rainDelayFreezeLayout, rainDelayHeader, rainDelayMessage, rainDelayPercentLayout,
          rainDelayWindLayout, rainFallAmountText, stationText, temperatureText, text, windMessage,
          windText);
    }
    // Reached only through a break with id still naming the failed lookup; a missing wind_text
    // yields "Missing required view with ID: <package>:id/wind_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
