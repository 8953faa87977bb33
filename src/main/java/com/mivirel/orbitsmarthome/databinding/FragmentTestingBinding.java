/*
 * Binds the fragment_testing layout to typed fields: a LinearLayout root, a nested
 * BackToolbarBinding and a RecyclerView. Both inflate overloads create the views and end in bind.
 * bind looks up each required child by id and either builds the binding or throws, naming the
 * first id it could not find.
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

public final class FragmentTestingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding that bind builds from the back_toolbar view rather than the view itself, so
   * the toolbar's children are reached through this object.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final RecyclerView testingRecycler;

  private FragmentTestingBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull RecyclerView testingRecycler) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.testingRecycler = testingRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so parent only supplies layout params
   * and attaching is left to addView below. Because of this, parent must be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static FragmentTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.testing_recycler;
      RecyclerView testingRecycler = rootView.findViewById(id);
      if (testingRecycler == null) {
        break missingId;
      }

      // The cast assumes the root of the layout is a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentTestingBinding((LinearLayout) rootView, binding_backToolbar,
          testingRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
