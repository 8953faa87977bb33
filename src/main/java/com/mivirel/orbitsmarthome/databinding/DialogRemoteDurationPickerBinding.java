/*
 * Binds the remote duration picker dialog layout, whose root must be a RelativeLayout, and exposes
 * nine required children, among them four CellView controls and a TimeSelectorView. The
 * one-argument inflate delegates with no parent; the three-argument one inflates detached,
 * optionally attaches, and then binds. bind looks up each id in a fixed order and throws a
 * NullPointerException naming the first absent one, so a returned binding never holds a null
 * field.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.TimeSelectorView;

/**
 * A {@link ViewBinding} implementation for dialog_remote_duration_picker.xml. this binding wraps the layout
 * in {@link R.layout#dialog_remote_duration_picker} into a binding.
 */
public final class DialogRemoteDurationPickerBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to that class; the nested
   * dialogTimeTitleContainer is a separate RelativeLayout found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CellView dialogRemoteDurationAccept;

  @NonNull
  public final CellView dialogRemoteDurationCancel;

  @NonNull
  public final CellView dialogRemoteDurationPlay;

  @NonNull
  public final TimeSelectorView dialogRemoteDurationSlider;

  @NonNull
  public final TextView dialogRemoteDurationTitle;

  @NonNull
  public final CellView dialogRemoteDurationTitleCell;

  @NonNull
  public final TextView dialogRemoteDurationTitleInfo;

  @NonNull
  public final LinearLayout dialogRemoteDurationTitleInfoContainer;

  @NonNull
  public final RelativeLayout dialogTimeTitleContainer;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private DialogRemoteDurationPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull CellView dialogRemoteDurationAccept, @NonNull CellView dialogRemoteDurationCancel,
      @NonNull CellView dialogRemoteDurationPlay,
      @NonNull TimeSelectorView dialogRemoteDurationSlider,
      @NonNull TextView dialogRemoteDurationTitle,
      @NonNull CellView dialogRemoteDurationTitleCell,
      @NonNull TextView dialogRemoteDurationTitleInfo,
      @NonNull LinearLayout dialogRemoteDurationTitleInfoContainer,
      @NonNull RelativeLayout dialogTimeTitleContainer) {
    this.rootView = rootView;
    this.dialogRemoteDurationAccept = dialogRemoteDurationAccept;
    this.dialogRemoteDurationCancel = dialogRemoteDurationCancel;
    this.dialogRemoteDurationPlay = dialogRemoteDurationPlay;
    this.dialogRemoteDurationSlider = dialogRemoteDurationSlider;
    this.dialogRemoteDurationTitle = dialogRemoteDurationTitle;
    this.dialogRemoteDurationTitleCell = dialogRemoteDurationTitleCell;
    this.dialogRemoteDurationTitleInfo = dialogRemoteDurationTitleInfo;
    this.dialogRemoteDurationTitleInfoContainer = dialogRemoteDurationTitleInfoContainer;
    this.dialogTimeTitleContainer = dialogTimeTitleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteDurationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the layout's root element are not applied, so the
    // returned view has no layout params from the layout.
    return inflate(inflater, null, false);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogRemoteDurationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false resolves the root's layout attributes for
    // parent's type without adding it, leaving attachment to the next step.
    View view = inflater.inflate(R.layout.dialog_remote_duration_picker, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogRemoteDurationPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are checked in field order, from dialog_remote_duration_accept to
    // dialog_time_title_container; if several are missing, only the first in that order is named.
    missingId: {
      id = R.id.dialog_remote_duration_accept;
      CellView dialogRemoteDurationAccept = rootView.findViewById(id);
      if (dialogRemoteDurationAccept == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_cancel;
      CellView dialogRemoteDurationCancel = rootView.findViewById(id);
      if (dialogRemoteDurationCancel == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_play;
      CellView dialogRemoteDurationPlay = rootView.findViewById(id);
      if (dialogRemoteDurationPlay == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_slider;
      // The result is cast to TimeSelectorView at assignment, so a view with this id but of
      // another class fails with ClassCastException rather than the missing-view message.
      TimeSelectorView dialogRemoteDurationSlider = rootView.findViewById(id);
      if (dialogRemoteDurationSlider == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_title;
      TextView dialogRemoteDurationTitle = rootView.findViewById(id);
      if (dialogRemoteDurationTitle == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_title_cell;
      CellView dialogRemoteDurationTitleCell = rootView.findViewById(id);
      if (dialogRemoteDurationTitleCell == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_title_info;
      TextView dialogRemoteDurationTitleInfo = rootView.findViewById(id);
      if (dialogRemoteDurationTitleInfo == null) {
        break missingId;
      }

      id = R.id.dialog_remote_duration_title_info_container;
      LinearLayout dialogRemoteDurationTitleInfoContainer = rootView.findViewById(id);
      if (dialogRemoteDurationTitleInfoContainer == null) {
        break missingId;
      }

      id = R.id.dialog_time_title_container;
      RelativeLayout dialogTimeTitleContainer = rootView.findViewById(id);
      if (dialogTimeTitleContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when rootView is not a RelativeLayout; it runs
      // only after all nine lookups succeed.
      return new DialogRemoteDurationPickerBinding((RelativeLayout) rootView,
          dialogRemoteDurationAccept, dialogRemoteDurationCancel, dialogRemoteDurationPlay,
          dialogRemoteDurationSlider, dialogRemoteDurationTitle, dialogRemoteDurationTitleCell,
          dialogRemoteDurationTitleInfo, dialogRemoteDurationTitleInfoContainer,
          dialogTimeTitleContainer);
    }
    // getResourceName gives the full name, such as package:id/dialog_remote_duration_play, so the
    // message pinpoints the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
