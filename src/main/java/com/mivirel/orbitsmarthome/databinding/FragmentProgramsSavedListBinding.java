/*
 * Gives typed access to the saved-programs list layout: a LinearLayout root with a RelativeLayout
 * container, a floating action button, a RecyclerView and an included back toolbar. inflate
 * creates the view tree without attaching, optionally adds it to the parent, then hands it to
 * bind. bind resolves the four ids in order and either builds the binding or throws a
 * NullPointerException naming the first missing id. Fields are final and assigned only in the
 * constructor.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivirel.orbitsmarthome.R;

public final class FragmentProgramsSavedListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout savedProgramsContainer;

  @NonNull
  public final FloatingActionButton savedProgramsFab;

  @NonNull
  public final RecyclerView savedProgramsRecycler;

  /**
   * The toolbar's own binding, built from the view found under saved_programs_toolbar.
   */
  @NonNull
  public final BackToolbarBinding savedProgramsToolbar;

  private FragmentProgramsSavedListBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout savedProgramsContainer,
      @NonNull FloatingActionButton savedProgramsFab,
      @NonNull RecyclerView savedProgramsRecycler,
      @NonNull BackToolbarBinding savedProgramsToolbar) {
    this.rootView = rootView;
    this.savedProgramsContainer = savedProgramsContainer;
    this.savedProgramsFab = savedProgramsFab;
    this.savedProgramsRecycler = savedProgramsRecycler;
    this.savedProgramsToolbar = savedProgramsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramsSavedListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout_ attributes, so the caller must set
    // layout params when adding the view elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramsSavedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_programs_saved_list, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramsSavedListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null from any lookup breaks out with id still set to that lookup. For example,
    // saved_programs_fab is named when the container was found but the button was not.
    missingId: {
      id = R.id.saved_programs_container;
      RelativeLayout savedProgramsContainer = rootView.findViewById(id);
      if (savedProgramsContainer == null) {
        break missingId;
      }

      id = R.id.saved_programs_fab;
      FloatingActionButton savedProgramsFab = rootView.findViewById(id);
      if (savedProgramsFab == null) {
        break missingId;
      }

      id = R.id.saved_programs_recycler;
      RecyclerView savedProgramsRecycler = rootView.findViewById(id);
      if (savedProgramsRecycler == null) {
        break missingId;
      }

      id = R.id.saved_programs_toolbar;
      View savedProgramsToolbar = rootView.findViewById(id);
      if (savedProgramsToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_savedProgramsToolbar = BackToolbarBinding.bind(savedProgramsToolbar);

      return new FragmentProgramsSavedListBinding((LinearLayout) rootView, savedProgramsContainer,
          savedProgramsFab, savedProgramsRecycler, binding_savedProgramsToolbar);
    }
    // Reached only via a break, after one of the four lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
