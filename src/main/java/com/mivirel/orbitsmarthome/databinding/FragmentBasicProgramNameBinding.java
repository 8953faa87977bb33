/*
 * Binds the fragment_basic_program_name layout to typed fields: three guidelines, a name EditText,
 * a next Button, a toolbar and a label. The inflate overloads create the view tree and delegate to
 * bind. bind resolves seven IDs in order and wraps the toolbar view in its own BackToolbarBinding.
 * When one ID is absent, bind stops at it and throws a NullPointerException carrying that ID's
 * resource name, so a caller never receives a binding with a null field.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentBasicProgramNameBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It must be a ConstraintLayout for the cast in bind
   * to succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * The EditText for the name. Reading or changing its text is left to the code that holds this
   * binding.
   */
  @NonNull
  public final EditText programNameEditText;

  @NonNull
  public final Button programNameNext;

  /**
   * A binding for the toolbar, not the toolbar view itself.
   */
  @NonNull
  public final BackToolbarBinding programNameToolbar;

  @NonNull
  public final TextView textView2;

  private FragmentBasicProgramNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull EditText programNameEditText, @NonNull Button programNameNext,
      @NonNull BackToolbarBinding programNameToolbar, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.programNameEditText = programNameEditText;
    this.programNameNext = programNameNext;
    this.programNameToolbar = programNameToolbar;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicProgramNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicProgramNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching is a separate addView step that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_basic_program_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicProgramNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Views are checked in the order below. If, for example, all three guidelines resolve but
    // program_name_edit_text does not, the break leaves id set to R.id.program_name_edit_text and
    // later views go unchecked.
    missingId: {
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

      id = R.id.program_name_edit_text;
      EditText programNameEditText = rootView.findViewById(id);
      if (programNameEditText == null) {
        break missingId;
      }

      id = R.id.program_name_next;
      Button programNameNext = rootView.findViewById(id);
      if (programNameNext == null) {
        break missingId;
      }

      id = R.id.program_name_toolbar;
      View programNameToolbar = rootView.findViewById(id);
      if (programNameToolbar == null) {
        break missingId;
      }
      // The toolbar is looked up as a plain View, then wrapped before textView2 is checked.
      BackToolbarBinding binding_programNameToolbar = BackToolbarBinding.bind(programNameToolbar);

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // Built only after all seven views resolved.
      return new FragmentBasicProgramNameBinding((ConstraintLayout) rootView, guideline1, guideline3,
          guideline4, programNameEditText, programNameNext, binding_programNameToolbar, textView2);
    }
    // Looks up the name of the failed ID so the message identifies it as package:id/name rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
