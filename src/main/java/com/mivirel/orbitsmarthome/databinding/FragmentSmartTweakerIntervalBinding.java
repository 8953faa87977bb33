/*
 * Provides typed fields for the interval tweaker screen: labels, two value rows, a slider, a reset
 * button, borders, a help icon and two included sub-layouts. inflate loads
 * R.layout.fragment_smart_tweaker_interval and hands the result to bind, while bind alone serves a
 * view inflated elsewhere. bind finds eighteen children one by one, converts the toolbar and
 * calendar includes into their own binding objects, and passes everything to the private
 * constructor. The first child it cannot find ends the process with a NullPointerException
 * carrying that child's resource name, so no instance is built with a missing view.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.UpdateableValueRowView;

public final class FragmentSmartTweakerIntervalBinding implements ViewBinding {
  /**
   * Returned by getRoot; held as LinearLayout because bind casts the root to that type before
   * construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adjustmentsTitle;

  /**
   * Binding of the included toolbar, not a view; bind builds it from the view found under
   * back_toolbar.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final View border0;

  @NonNull
  public final View border1;

  @NonNull
  public final View bottomCalendarBorder;

  /**
   * Typed as UpdateableValueRowView, not TextView, as is estimatedRuntimeLabel; bind's assignments
   * require that class under their ids.
   */
  @NonNull
  public final UpdateableValueRowView depletionLabel;

  @NonNull
  public final TextView estimatedIntervalLabel;

  @NonNull
  public final UpdateableValueRowView estimatedRuntimeLabel;

  @NonNull
  public final TextView helpLabel;

  @NonNull
  public final TextView intervalAdjustLabel;

  @NonNull
  public final TextView intervalAdjustNote;

  /**
   * Material Slider found under interval_tweaker_slider; a different class under that id fails the
   * assignment in bind.
   */
  @NonNull
  public final Slider intervalTweakerSlider;

  @NonNull
  public final TextView longerInterval;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final View topCalendarBorder;

  /**
   * Sub-binding for the included calendar, created in bind from the tweaker_calendar view.
   */
  @NonNull
  public final TweakerCalendarBinding tweakerCalendar;

  @NonNull
  public final ImageView tweakerHelp;

  /**
   * Private constructor: instances come only from bind, which reaches it after all eighteen
   * lookups returned non-null views.
   */
  private FragmentSmartTweakerIntervalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView adjustmentsTitle, @NonNull BackToolbarBinding backToolbar,
      @NonNull View border0, @NonNull View border1, @NonNull View bottomCalendarBorder,
      @NonNull UpdateableValueRowView depletionLabel, @NonNull TextView estimatedIntervalLabel,
      @NonNull UpdateableValueRowView estimatedRuntimeLabel, @NonNull TextView helpLabel,
      @NonNull TextView intervalAdjustLabel, @NonNull TextView intervalAdjustNote,
      @NonNull Slider intervalTweakerSlider, @NonNull TextView longerInterval,
      @NonNull Button resetButton, @NonNull TextView resetLabel,
      @NonNull View topCalendarBorder, @NonNull TweakerCalendarBinding tweakerCalendar,
      @NonNull ImageView tweakerHelp) {
    this.rootView = rootView;
    this.adjustmentsTitle = adjustmentsTitle;
    this.backToolbar = backToolbar;
    this.border0 = border0;
    this.border1 = border1;
    this.bottomCalendarBorder = bottomCalendarBorder;
    this.depletionLabel = depletionLabel;
    this.estimatedIntervalLabel = estimatedIntervalLabel;
    this.estimatedRuntimeLabel = estimatedRuntimeLabel;
    this.helpLabel = helpLabel;
    this.intervalAdjustLabel = intervalAdjustLabel;
    this.intervalAdjustNote = intervalAdjustNote;
    this.intervalTweakerSlider = intervalTweakerSlider;
    this.longerInterval = longerInterval;
    this.resetButton = resetButton;
    this.resetLabel = resetLabel;
    this.topCalendarBorder = topCalendarBorder;
    this.tweakerCalendar = tweakerCalendar;
    this.tweakerHelp = tweakerHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartTweakerIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the caller places getRoot into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartTweakerIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment so the inflated root, not parent, is returned; a non-null
    // parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_smart_tweaker_interval, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartTweakerIntervalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // The labeled block acts as an early exit: any null result breaks out with id still set to the
    // id just searched, skipping the return.
    missingId: {
      id = R.id.adjustments_title;
      TextView adjustmentsTitle = rootView.findViewById(id);
      if (adjustmentsTitle == null) {
        break missingId;
      }

      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Converted to its sub-binding as soon as it is found, ahead of the remaining lookups.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      id = R.id.border1;
      View border1 = rootView.findViewById(id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.bottom_calendar_border;
      View bottomCalendarBorder = rootView.findViewById(id);
      if (bottomCalendarBorder == null) {
        break missingId;
      }

      id = R.id.depletion_label;
      // The declared type fixes what findViewById must return here; a non-matching view class
      // throws ClassCastException at assignment.
      UpdateableValueRowView depletionLabel = rootView.findViewById(id);
      if (depletionLabel == null) {
        break missingId;
      }

      id = R.id.estimated_interval_label;
      TextView estimatedIntervalLabel = rootView.findViewById(id);
      if (estimatedIntervalLabel == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_label;
      UpdateableValueRowView estimatedRuntimeLabel = rootView.findViewById(id);
      if (estimatedRuntimeLabel == null) {
        break missingId;
      }

      id = R.id.help_label;
      TextView helpLabel = rootView.findViewById(id);
      if (helpLabel == null) {
        break missingId;
      }

      id = R.id.interval_adjust_label;
      TextView intervalAdjustLabel = rootView.findViewById(id);
      if (intervalAdjustLabel == null) {
        break missingId;
      }

      id = R.id.interval_adjust_note;
      TextView intervalAdjustNote = rootView.findViewById(id);
      if (intervalAdjustNote == null) {
        break missingId;
      }

      id = R.id.interval_tweaker_slider;
      Slider intervalTweakerSlider = rootView.findViewById(id);
      if (intervalTweakerSlider == null) {
        break missingId;
      }

      id = R.id.longer_interval;
      TextView longerInterval = rootView.findViewById(id);
      if (longerInterval == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.reset_label;
      TextView resetLabel = rootView.findViewById(id);
      if (resetLabel == null) {
        break missingId;
      }

      id = R.id.top_calendar_border;
      View topCalendarBorder = rootView.findViewById(id);
      if (topCalendarBorder == null) {
        break missingId;
      }

      id = R.id.tweaker_calendar;
      View tweakerCalendar = rootView.findViewById(id);
      if (tweakerCalendar == null) {
        break missingId;
      }
      // Only the calendar sub-binding is kept; the raw include view is not stored.
      TweakerCalendarBinding binding_tweakerCalendar = TweakerCalendarBinding.bind(tweakerCalendar);

      id = R.id.tweaker_help;
      ImageView tweakerHelp = rootView.findViewById(id);
      if (tweakerHelp == null) {
        break missingId;
      }

      // Reached only when nothing was missing; the cast to LinearLayout throws ClassCastException
      // if the root has another class.
      return new FragmentSmartTweakerIntervalBinding((LinearLayout) rootView, adjustmentsTitle,
          binding_backToolbar, border0, border1, bottomCalendarBorder, depletionLabel,
          estimatedIntervalLabel, estimatedRuntimeLabel, helpLabel, intervalAdjustLabel,
          intervalAdjustNote, intervalTweakerSlider, longerInterval, resetButton, resetLabel,
          topCalendarBorder, binding_tweakerCalendar, tweakerHelp);
    }
    // Example: with reset_label absent, every earlier lookup passes, id equals R.id.reset_label on
    // the break, and getResourceName yields its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
