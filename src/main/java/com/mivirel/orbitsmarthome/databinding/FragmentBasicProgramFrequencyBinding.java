/*
 * Gives typed access to the views of the fragment_basic_program_frequency layout: two text labels,
 * a button, a CellView, an edit image, a frequency text, three guidelines, a toolbar and a
 * RelativeLayout holder. A caller either inflates the layout through one of the inflate overloads
 * or passes an already inflated root to bind. Both routes end in bind, which checks eleven IDs one
 * after another. It returns an instance only if all eleven resolve. The first lookup that returns
 * null ends the checks, and its ID is reported in a NullPointerException, so a layout edit that
 * drops one of these views fails at bind time.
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

public final class FragmentBasicProgramFrequencyBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. Because bind casts it, the layout's top-level element must
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addFrequencyTextView;

  @NonNull
  public final Button basicProgramFrequencyButton;

  /**
   * Declared with the custom CellView type, so the view carrying this ID in the layout must be a
   * CellView or a subclass of it.
   */
  @NonNull
  public final CellView blueButtonFrequency;

  @NonNull
  public final ImageView editButtonFrequency;

  @NonNull
  public final TextView frequencyTextView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * Holds a nested BackToolbarBinding built from the toolbar view found by bind.
   */
  @NonNull
  public final BackToolbarBinding programFrequencyToolbar;

  @NonNull
  public final RelativeLayout setFrequencyViewHolder;

  @NonNull
  public final TextView textView3;

  private FragmentBasicProgramFrequencyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addFrequencyTextView, @NonNull Button basicProgramFrequencyButton,
      @NonNull CellView blueButtonFrequency, @NonNull ImageView editButtonFrequency,
      @NonNull TextView frequencyTextView, @NonNull Guideline guideline1,
      @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull BackToolbarBinding programFrequencyToolbar,
      @NonNull RelativeLayout setFrequencyViewHolder, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.addFrequencyTextView = addFrequencyTextView;
    this.basicProgramFrequencyButton = basicProgramFrequencyButton;
    this.blueButtonFrequency = blueButtonFrequency;
    this.editButtonFrequency = editButtonFrequency;
    this.frequencyTextView = frequencyTextView;
    this.guideline1 = guideline1;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.programFrequencyToolbar = programFrequencyToolbar;
    this.setFrequencyViewHolder = setFrequencyViewHolder;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicProgramFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicProgramFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the view. The parent only supplies
    // layout parameters, and addView below does the attaching when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_basic_program_frequency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicProgramFrequencyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Each check stores the ID before its lookup, so after a break, id names exactly the view that
    // was absent. For example, if the label, button and CellView are found but
    // edit_button_frequency is not, the exception names edit_button_frequency and the remaining
    // seven are never looked up.
    missingId: {
      id = R.id.add_frequency_text_view;
      TextView addFrequencyTextView = rootView.findViewById(id);
      if (addFrequencyTextView == null) {
        break missingId;
      }

      id = R.id.basic_program_frequency_button;
      Button basicProgramFrequencyButton = rootView.findViewById(id);
      if (basicProgramFrequencyButton == null) {
        break missingId;
      }

      id = R.id.blue_button_frequency;
      CellView blueButtonFrequency = rootView.findViewById(id);
      if (blueButtonFrequency == null) {
        break missingId;
      }

      id = R.id.edit_button_frequency;
      ImageView editButtonFrequency = rootView.findViewById(id);
      if (editButtonFrequency == null) {
        break missingId;
      }

      id = R.id.frequency_text_view;
      TextView frequencyTextView = rootView.findViewById(id);
      if (frequencyTextView == null) {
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

      id = R.id.program_frequency_toolbar;
      View programFrequencyToolbar = rootView.findViewById(id);
      if (programFrequencyToolbar == null) {
        break missingId;
      }
      // The toolbar's inner lookups run here, ahead of the holder and label checks that follow.
      BackToolbarBinding binding_programFrequencyToolbar = BackToolbarBinding.bind(programFrequencyToolbar);

      id = R.id.set_frequency_view_holder;
      RelativeLayout setFrequencyViewHolder = rootView.findViewById(id);
      if (setFrequencyViewHolder == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The cast throws ClassCastException if the
      // root is some other view type.
      return new FragmentBasicProgramFrequencyBinding((ConstraintLayout) rootView,
          addFrequencyTextView, basicProgramFrequencyButton, blueButtonFrequency, editButtonFrequency,
          frequencyTextView, guideline1, guideline3, guideline4, binding_programFrequencyToolbar,
          setFrequencyViewHolder, textView3);
    }
    // Converts the int ID into its package:id/name text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
