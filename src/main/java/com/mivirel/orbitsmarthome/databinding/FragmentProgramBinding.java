/*
 * Binds fragment_program, a LinearLayout root holding a RecyclerView and a toolbar exposed as a
 * nested BackToolbarBinding. Callers either inflate the layout or pass an existing root to bind,
 * which checks both ids and either returns the binding or throws, naming the missing one.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView programRecycler;

  /**
   * The toolbar's own binding, so its children are read through it.
   */
  @NonNull
  public final BackToolbarBinding programToolbar;

  private FragmentProgramBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView programRecycler, @NonNull BackToolbarBinding programToolbar) {
    this.rootView = rootView;
    this.programRecycler = programRecycler;
    this.programToolbar = programToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the result is rooted at this layout rather than at parent; adding it to
    // parent afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The recycler is checked first, so if both views are missing the error names
    // program_recycler.
    missingId: {
      id = R.id.program_recycler;
      RecyclerView programRecycler = rootView.findViewById(id);
      if (programRecycler == null) {
        break missingId;
      }

      id = R.id.program_toolbar;
      View programToolbar = rootView.findViewById(id);
      if (programToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_programToolbar = BackToolbarBinding.bind(programToolbar);

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentProgramBinding((LinearLayout) rootView, programRecycler,
          binding_programToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
