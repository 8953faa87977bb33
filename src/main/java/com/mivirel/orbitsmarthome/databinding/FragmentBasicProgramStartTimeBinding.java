/*
 * Collects typed references to the fragment_basic_program_start_time layout: an add-time label, a
 * button, a CellView, an edit image, three guidelines, a toolbar, a RelativeLayout holder, a
 * start-time text and a label. Inflation through either inflate overload always ends in bind. bind
 * walks eleven IDs in a fixed order and builds the instance only when each one resolves. A missing
 * view makes bind throw a NullPointerException that names the first ID it could not find. Its
 * structure matches the frequency screen's binding, but the ID names differ, for example
 * edit_button rather than edit_button_frequency.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class FragmentBasicProgramStartTimeBinding implements ViewBinding {
  /**
   * Root view, returned by getRoot. bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addStartTimeTextView;

  @NonNull
  public final Button basicProgramStartTimeButton;

  /**
   * Typed as CellView, so the view behind blue_button_start_time must be a CellView or a subclass
   * of it.
   */
  @NonNull
  public final CellView blueButtonStartTime;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * Nested binding around the included toolbar.
   */
  @NonNull
  public final BackToolbarBinding programStartTimeToolbar;

  /**
   * The RelativeLayout found under set_time_view_holder.
   */
  @NonNull
  public final RelativeLayout setTimeViewHolder;

  @NonNull
  public final TextView startTimeTextView;

  @NonNull
  public final TextView textView3;

  private FragmentBasicProgramStartTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addStartTimeTextView, @NonNull Button basicProgramStartTimeButton,
      @NonNull CellView blueButtonStartTime, @NonNull ImageView editButton,
      @NonNull Guideline guideline1, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull BackToolbarBinding programStartTimeToolbar, @NonNull RelativeLayout setTimeViewHolder,
      @NonNull TextView startTimeTextView, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.addStartTimeTextView = addStartTimeTextView;
    this.basicProgramStartTimeButton = basicProgramStartTimeButton;
    this.blueButtonStartTime = blueButtonStartTime;
    this.editButton = editButton;
    this.guideline1 = guideline1;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.programStartTimeToolbar = programStartTimeToolbar;
    this.setTimeViewHolder = setTimeViewHolder;
    this.startTimeTextView = startTimeTextView;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicProgramStartTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicProgramStartTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. If attachToParent is true, parent must be non-null
    // for addView to work.
    View root = inflater.inflate(R.layout.fragment_basic_program_start_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicProgramStartTimeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups stop at the first null. With a layout that lacks start_time_text_view, the first
    // eight views resolve, id ends as R.id.start_time_text_view, and textView3 is never checked.
    missingId: {
      id = R.id.add_start_time_text_view;
      TextView addStartTimeTextView = rootView.findViewById(id);
      if (addStartTimeTextView == null) {
        break missingId;
      }

      id = R.id.basic_program_start_time_button;
      Button basicProgramStartTimeButton = rootView.findViewById(id);
      if (basicProgramStartTimeButton == null) {
        break missingId;
      }

      id = R.id.blue_button_start_time;
      CellView blueButtonStartTime = rootView.findViewById(id);
      if (blueButtonStartTime == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageView editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.program_start_time_toolbar;
      View programStartTimeToolbar = rootView.findViewById(id);
      if (programStartTimeToolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped in BackToolbarBinding, whose own lookups finish before
      // set_time_view_holder is checked.
      BackToolbarBinding binding_programStartTimeToolbar = BackToolbarBinding.bind(programStartTimeToolbar);

      id = R.id.set_time_view_holder;
      RelativeLayout setTimeViewHolder = rootView.findViewById(id);
      if (setTimeViewHolder == null) {
        break missingId;
      }

      id = R.id.start_time_text_view;
      TextView startTimeTextView = rootView.findViewById(id);
      if (startTimeTextView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only with every view present. The root cast fails with ClassCastException for a
      // non-ConstraintLayout root.
      return new FragmentBasicProgramStartTimeBinding((ConstraintLayout) rootView,
          addStartTimeTextView, basicProgramStartTimeButton, blueButtonStartTime, editButton,
          guideline1, guideline3, guideline4, binding_programStartTimeToolbar, setTimeViewHolder,
          startTimeTextView, textView3);
    }
    // Turns the numeric ID left in id into a readable package:id/name string for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
