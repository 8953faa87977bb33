/*
 * Binds the views of the fragment_tabs_home layout to typed fields: a TabLayout, an
 * AntiSwipeViewPager from the app's shared package and an included home toolbar. bind finds the
 * three ids in order, wraps the toolbar in ViewToolbarHomeBinding and throws naming the first one
 * missing. The TabLayout is not paired with the pager here.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.AntiSwipeViewPager;

public final class FragmentTabsHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AntiSwipeViewPager homeTabViewPager;

  /**
   * Nested binding for the included toolbar; its own views are resolved by ViewToolbarHomeBinding,
   * not here.
   */
  @NonNull
  public final ViewToolbarHomeBinding homeToolbar;

  @NonNull
  public final TabLayout tabLayoutHome;

  private FragmentTabsHomeBinding(@NonNull LinearLayout rootView,
      @NonNull AntiSwipeViewPager homeTabViewPager, @NonNull ViewToolbarHomeBinding homeToolbar,
      @NonNull TabLayout tabLayoutHome) {
    this.rootView = rootView;
    this.homeTabViewPager = homeTabViewPager;
    this.homeToolbar = homeToolbar;
    this.tabLayoutHome = tabLayoutHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout parameters only; the addView below attaches when requested and
    // then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_tabs_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabsHomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Every lookup stores its id before checking, so a break leaves id naming the failed view;
    // e.g. a missing tab_layout_home is reported even though the pager and toolbar were found.
    missingId: {
      id = R.id.home_tab_view_pager;
      AntiSwipeViewPager homeTabViewPager = rootView.findViewById(R.id.home_tab_view_pager);
      if (homeTabViewPager == null) {
        break missingId;
      }

      id = R.id.home_toolbar;
      View homeToolbar = rootView.findViewById(R.id.home_toolbar);
      if (homeToolbar == null) {
        break missingId;
      }
      ViewToolbarHomeBinding binding_homeToolbar = ViewToolbarHomeBinding.bind(homeToolbar);

      id = R.id.tab_layout_home;
      TabLayout tabLayoutHome = rootView.findViewById(R.id.tab_layout_home);
      if (tabLayoutHome == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes last; a root of another type fails with
      // ClassCastException instead of the missing-view message.
      return new FragmentTabsHomeBinding((LinearLayout) rootView, homeTabViewPager,
          binding_homeToolbar, tabLayoutHome);
    }
    // Converts the failing numeric id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
