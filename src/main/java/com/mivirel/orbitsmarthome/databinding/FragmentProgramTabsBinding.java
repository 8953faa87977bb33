/*
 * Binds fragment_program_tabs: a RelativeLayout root with a TabLayout, a nested toolbar binding
 * and an AntiSwipeViewPager. inflate produces the tree, and bind resolves the three children by id
 * in that order, either returning the binding or throwing on the first one missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.AntiSwipeViewPager;

public final class FragmentProgramTabsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout programTabLayout;

  @NonNull
  public final BackToolbarBinding programTabToolbar;

  /**
   * Typed as AntiSwipeViewPager, so bind needs the view with id program_view_pager to be of that
   * class.
   */
  @NonNull
  public final AntiSwipeViewPager programViewPager;

  private FragmentProgramTabsBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout programTabLayout, @NonNull BackToolbarBinding programTabToolbar,
      @NonNull AntiSwipeViewPager programViewPager) {
    this.rootView = rootView;
    this.programTabLayout = programTabLayout;
    this.programTabToolbar = programTabToolbar;
    this.programViewPager = programViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to parent only on request, so the returned root is this
    // layout; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_program_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramTabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go tab layout, toolbar, view pager. id is set before each one, so after a break it
    // names the first view that was absent.
    missingId: {
      id = R.id.program_tab_layout;
      TabLayout programTabLayout = rootView.findViewById(id);
      if (programTabLayout == null) {
        break missingId;
      }

      id = R.id.program_tab_toolbar;
      View programTabToolbar = rootView.findViewById(id);
      if (programTabToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built here, before the view pager is checked, and is dropped if
      // that lookup fails.
      BackToolbarBinding binding_programTabToolbar = BackToolbarBinding.bind(programTabToolbar);

      id = R.id.program_view_pager;
      AntiSwipeViewPager programViewPager = rootView.findViewById(id);
      if (programViewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FragmentProgramTabsBinding((RelativeLayout) rootView, programTabLayout,
          binding_programTabToolbar, programViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
