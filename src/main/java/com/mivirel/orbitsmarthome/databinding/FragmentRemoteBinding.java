/*
 * Exposes the views of the remote-control layout as final typed fields under a LinearLayout root.
 * These are clear and save buttons, a duration play image button, a lineup RecyclerView, a
 * ViewPager with a circle page indicator, a LinearLayout of tab bar buttons and an included back
 * toolbar. Either inflate overload inflates detached, optionally attaches, and calls bind. bind
 * finds the eight ids one after another, wraps the toolbar view in its own binding, and throws a
 * NullPointerException naming the first absent id. Only references are held; pairing the indicator
 * with the pager is left to the code using these fields.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.mivirel.orbitsmarthome.R;

import me.relex.circleindicator.CircleIndicator;

public final class FragmentRemoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearZonesButton;

  @NonNull
  public final CircleIndicator remoteCircleIndicator;

  @NonNull
  public final ImageButton remoteDurationPlayButton;

  @NonNull
  public final RecyclerView remoteLineupRecycler;

  /**
   * A plain LinearLayout separate from the root; its child buttons are not bound individually
   * here.
   */
  @NonNull
  public final LinearLayout remoteTabBarButtons;

  @NonNull
  public final BackToolbarBinding remoteToolbar;

  @NonNull
  public final ViewPager remoteViewpager;

  @NonNull
  public final Button saveProgramButton;

  private FragmentRemoteBinding(@NonNull LinearLayout rootView, @NonNull Button clearZonesButton,
      @NonNull CircleIndicator remoteCircleIndicator,
      @NonNull ImageButton remoteDurationPlayButton, @NonNull RecyclerView remoteLineupRecycler,
      @NonNull LinearLayout remoteTabBarButtons, @NonNull BackToolbarBinding remoteToolbar,
      @NonNull ViewPager remoteViewpager, @NonNull Button saveProgramButton) {
    this.rootView = rootView;
    this.clearZonesButton = clearZonesButton;
    this.remoteCircleIndicator = remoteCircleIndicator;
    this.remoteDurationPlayButton = remoteDurationPlayButton;
    this.remoteLineupRecycler = remoteLineupRecycler;
    this.remoteTabBarButtons = remoteTabBarButtons;
    this.remoteToolbar = remoteToolbar;
    this.remoteViewpager = remoteViewpager;
    this.saveProgramButton = saveProgramButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving a detached view whose root layout_ attributes are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false and attaches below, while a non-null parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_remote, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null. For example, a missing remote_viewpager is the id named, and
    // save_program_button is never looked up.
    missingId: {
      id = R.id.clear_zones_button;
      Button clearZonesButton = rootView.findViewById(id);
      if (clearZonesButton == null) {
        break missingId;
      }

      id = R.id.remote_circle_indicator;
      CircleIndicator remoteCircleIndicator = rootView.findViewById(id);
      if (remoteCircleIndicator == null) {
        break missingId;
      }

      id = R.id.remote_duration_play_button;
      ImageButton remoteDurationPlayButton = rootView.findViewById(id);
      if (remoteDurationPlayButton == null) {
        break missingId;
      }

      id = R.id.remote_lineup_recycler;
      RecyclerView remoteLineupRecycler = rootView.findViewById(id);
      if (remoteLineupRecycler == null) {
        break missingId;
      }

      id = R.id.remote_tab_bar_buttons;
      LinearLayout remoteTabBarButtons = rootView.findViewById(id);
      if (remoteTabBarButtons == null) {
        break missingId;
      }

      id = R.id.remote_toolbar;
      View remoteToolbar = rootView.findViewById(id);
      if (remoteToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built before remote_viewpager is checked, so an error inside the
      // toolbar layout is thrown first.
      BackToolbarBinding binding_remoteToolbar = BackToolbarBinding.bind(remoteToolbar);

      id = R.id.remote_viewpager;
      ViewPager remoteViewpager = rootView.findViewById(id);
      if (remoteViewpager == null) {
        break missingId;
      }

      id = R.id.save_program_button;
      Button saveProgramButton = rootView.findViewById(id);
      if (saveProgramButton == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new FragmentRemoteBinding((LinearLayout) rootView, clearZonesButton,
          remoteCircleIndicator, remoteDurationPlayButton, remoteLineupRecycler,
          remoteTabBarButtons, binding_remoteToolbar, remoteViewpager, saveProgramButton);
    }
    // Reached only by a break; id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
