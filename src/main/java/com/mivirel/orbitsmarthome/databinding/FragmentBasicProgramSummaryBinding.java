/*
 * Binds the fragment_basic_program_summary layout, whose root is a RelativeLayout holding a
 * RecyclerView and a toolbar. The inflate overloads create the view tree and call bind. bind
 * checks the two IDs in order and returns a binding only if both exist. Otherwise it throws a
 * NullPointerException naming the missing one.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentBasicProgramSummaryBinding implements ViewBinding {
  /**
   * Unlike the other screens' bindings, this root is a RelativeLayout, and getRoot returns that
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView basicSummaryRecyclerView;

  @NonNull
  public final BackToolbarBinding basicSummaryToolbar;

  private FragmentBasicProgramSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView basicSummaryRecyclerView,
      @NonNull BackToolbarBinding basicSummaryToolbar) {
    this.rootView = rootView;
    this.basicSummaryRecyclerView = basicSummaryRecyclerView;
    this.basicSummaryToolbar = basicSummaryToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicProgramSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicProgramSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout parameters. addView below needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_basic_program_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicProgramSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // The recycler is checked first. If both views are missing, the exception names
    // basic_summary_recycler_view.
    missingId: {
      id = R.id.basic_summary_recycler_view;
      RecyclerView basicSummaryRecyclerView = rootView.findViewById(id);
      if (basicSummaryRecyclerView == null) {
        break missingId;
      }

      id = R.id.basic_summary_toolbar;
      View basicSummaryToolbar = rootView.findViewById(id);
      if (basicSummaryToolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view in its own binding before the instance is built.
      BackToolbarBinding binding_basicSummaryToolbar = BackToolbarBinding.bind(basicSummaryToolbar);

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
      return new FragmentBasicProgramSummaryBinding((RelativeLayout) rootView,
          basicSummaryRecyclerView, binding_basicSummaryToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
