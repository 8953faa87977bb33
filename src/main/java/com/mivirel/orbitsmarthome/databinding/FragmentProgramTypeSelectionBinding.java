/*
 * Holds typed references to the views of the program-type selection layout. The root is a
 * ConstraintLayout holding two buttons, each with a title and a subtitle text, plus two
 * guidelines, a header text and an included back toolbar. Both inflate overloads end in bind. bind
 * looks up every view by id in a fixed order and builds the instance only when all of them are
 * present; otherwise it throws, naming the first missing id. All fields are final and set once in
 * the private constructor, so an instance can only come from inflate or bind.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentProgramTypeSelectionBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to
   * ConstraintLayout, so this type must match the layout's root element.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button advancedProgramButton;

  @NonNull
  public final TextView advancedProgramSubTextView;

  @NonNull
  public final TextView advancedProgramTextView;

  @NonNull
  public final Button basicProgramButton;

  @NonNull
  public final TextView basicProgramSubTextView;

  @NonNull
  public final TextView basicProgramTextView;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final TextView headerTextView;

  /**
   * A nested binding, not a view, so the toolbar's own views are reached through its fields.
   */
  @NonNull
  public final BackToolbarBinding programTypeToolbar;

  private FragmentProgramTypeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button advancedProgramButton, @NonNull TextView advancedProgramSubTextView,
      @NonNull TextView advancedProgramTextView, @NonNull Button basicProgramButton,
      @NonNull TextView basicProgramSubTextView, @NonNull TextView basicProgramTextView,
      @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull TextView headerTextView, @NonNull BackToolbarBinding programTypeToolbar) {
    this.rootView = rootView;
    this.advancedProgramButton = advancedProgramButton;
    this.advancedProgramSubTextView = advancedProgramSubTextView;
    this.advancedProgramTextView = advancedProgramTextView;
    this.basicProgramButton = basicProgramButton;
    this.basicProgramSubTextView = basicProgramSubTextView;
    this.basicProgramTextView = basicProgramTextView;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.headerTextView = headerTextView;
    this.programTypeToolbar = programTypeToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so LayoutInflater ignores the root's layout_ attributes
    // and the caller must add the view somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches by hand below. A non-null parent still supplies the
    // layout params for the root.
    View root = inflater.inflate(R.layout.fragment_program_type_selection, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException, so callers
      // that attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramTypeSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any null lookup jumps past the return to the code after this block, with id still holding
    // the id that failed. For example, a missing header_text_view is the one named in the message,
    // since every earlier lookup succeeded.
    missingId: {
      id = R.id.advanced_program_button;
      Button advancedProgramButton = rootView.findViewById(id);
      if (advancedProgramButton == null) {
        break missingId;
      }

      id = R.id.advanced_program_sub_text_view;
      TextView advancedProgramSubTextView = rootView.findViewById(id);
      if (advancedProgramSubTextView == null) {
        break missingId;
      }

      id = R.id.advanced_program_text_view;
      TextView advancedProgramTextView = rootView.findViewById(id);
      if (advancedProgramTextView == null) {
        break missingId;
      }

      id = R.id.basic_program_button;
      Button basicProgramButton = rootView.findViewById(id);
      if (basicProgramButton == null) {
        break missingId;
      }

      id = R.id.basic_program_sub_text_view;
      TextView basicProgramSubTextView = rootView.findViewById(id);
      if (basicProgramSubTextView == null) {
        break missingId;
      }

      id = R.id.basic_program_text_view;
      TextView basicProgramTextView = rootView.findViewById(id);
      if (basicProgramTextView == null) {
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

      id = R.id.header_text_view;
      TextView headerTextView = rootView.findViewById(id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.program_type_toolbar;
      // The toolbar is found as a plain View and then wrapped by its own binding, whose bind can
      // throw if views inside the toolbar are missing.
      View programTypeToolbar = rootView.findViewById(id);
      if (programTypeToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_programTypeToolbar = BackToolbarBinding.bind(programTypeToolbar);

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, such as a view
      // from a different layout passed to bind.
      return new FragmentProgramTypeSelectionBinding((ConstraintLayout) rootView,
          advancedProgramButton, advancedProgramSubTextView, advancedProgramTextView,
          basicProgramButton, basicProgramSubTextView, basicProgramTextView, guideline3, guideline4,
          headerTextView, binding_programTypeToolbar);
    }
    // Only reached through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
