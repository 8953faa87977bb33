/*
 * Binds the views of the item_scroll_picker_dialog_fragment layout: a title text, a NumberPicker,
 * and accept and cancel buttons inside a buttons row, all under a RelativeLayout root. Callers get
 * the object from inflate or bind; inflate always goes through bind, so both paths apply the same
 * checks. Each field is final and non-null once construction returns.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ItemScrollPickerDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final Button itemScrollPickerAcceptButton;

  @NonNull
  public final Button itemScrollPickerCancelButton;

  @NonNull
  public final TextView itemScrollerTitle;

  @NonNull
  public final NumberPicker numberPicker;

  private ItemScrollPickerDialogFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttons, @NonNull Button itemScrollPickerAcceptButton,
      @NonNull Button itemScrollPickerCancelButton, @NonNull TextView itemScrollerTitle,
      @NonNull NumberPicker numberPicker) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.itemScrollPickerAcceptButton = itemScrollPickerAcceptButton;
    this.itemScrollPickerCancelButton = itemScrollPickerCancelButton;
    this.itemScrollerTitle = itemScrollerTitle;
    this.numberPicker = numberPicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScrollPickerDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root keeps default
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScrollPickerDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater in every case; attaching is handled by the addView below
    // only when asked, and that path needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_scroll_picker_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScrollPickerDialogFragmentBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup and breaks out of the labeled block on null, so the code
    // after the block sees the id of the first missing view; findViewById searches the root and
    // its descendants.
    int id;
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.item_scroll_picker_accept_button;
      Button itemScrollPickerAcceptButton = rootView.findViewById(id);
      if (itemScrollPickerAcceptButton == null) {
        break missingId;
      }

      id = R.id.item_scroll_picker_cancel_button;
      Button itemScrollPickerCancelButton = rootView.findViewById(id);
      if (itemScrollPickerCancelButton == null) {
        break missingId;
      }

      id = R.id.item_scroller_title;
      TextView itemScrollerTitle = rootView.findViewById(id);
      if (itemScrollerTitle == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPicker numberPicker = rootView.findViewById(id);
      if (numberPicker == null) {
        break missingId;
      }

      // All five children were found; the root itself is cast, not looked up, so a root that is
      // not a RelativeLayout throws ClassCastException here.
      return new ItemScrollPickerDialogFragmentBinding((RelativeLayout) rootView, buttons,
          itemScrollPickerAcceptButton, itemScrollPickerCancelButton, itemScrollerTitle,
          numberPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
