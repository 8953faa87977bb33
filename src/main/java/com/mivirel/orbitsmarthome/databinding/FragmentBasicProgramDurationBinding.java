/*
 * Holds typed references to the views of the fragment_basic_program_duration layout: a button,
 * three guidelines, a toolbar, a label and a zone list. Both inflate overloads build the view tree
 * and pass its root to bind, which looks up each child by ID in a fixed order. The instance is
 * created only when every lookup succeeds. Otherwise bind throws a NullPointerException naming the
 * first absent ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentBasicProgramDurationBinding implements ViewBinding {
  /**
   * Top-level view of the layout, cast to ConstraintLayout in bind and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button basicProgramDurationButton;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * Holds the toolbar's own binding rather than the raw view, so the toolbar's children are
   * reached through it.
   */
  @NonNull
  public final BackToolbarBinding programDurationToolbar;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final RecyclerView zonesRecycler;

  private FragmentBasicProgramDurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button basicProgramDurationButton, @NonNull Guideline guideline1,
      @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull BackToolbarBinding programDurationToolbar, @NonNull TextView textView3,
      @NonNull RecyclerView zonesRecycler) {
    this.rootView = rootView;
    this.basicProgramDurationButton = basicProgramDurationButton;
    this.guideline1 = guideline1;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.programDurationToolbar = programDurationToolbar;
    this.textView3 = textView3;
    this.zonesRecycler = zonesRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicProgramDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicProgramDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be resolved. Attaching happens separately
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_basic_program_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicProgramDurationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // The order of the checks decides which ID is reported when several are missing. For example,
    // if the button and guideline1 are found but guideline3 is not, id still holds R.id.guideline3
    // when the block is left.
    missingId: {
      id = R.id.basic_program_duration_button;
      Button basicProgramDurationButton = rootView.findViewById(id);
      if (basicProgramDurationButton == null) {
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

      id = R.id.program_duration_toolbar;
      View programDurationToolbar = rootView.findViewById(id);
      if (programDurationToolbar == null) {
        break missingId;
      }
      // The toolbar is found as a plain View and wrapped here, before the label and the list are
      // checked.
      BackToolbarBinding binding_programDurationToolbar = BackToolbarBinding.bind(programDurationToolbar);

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.zones_recycler;
      RecyclerView zonesRecycler = rootView.findViewById(id);
      if (zonesRecycler == null) {
        break missingId;
      }

      return new FragmentBasicProgramDurationBinding((ConstraintLayout) rootView,
          basicProgramDurationButton, guideline1, guideline3, guideline4,
          binding_programDurationToolbar, textView3, zonesRecycler);
    }
    // getResourceName turns the numeric ID into its package:id/name form, so the message reads
    // Missing required view with ID: followed by something like package:id/guideline3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
