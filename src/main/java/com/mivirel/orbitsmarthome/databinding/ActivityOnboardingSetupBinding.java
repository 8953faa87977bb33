/*
 * Wraps one inflated onboarding setup layout in an object that holds typed references to its root
 * RelativeLayout and eighteen named descendants. Either inflate overload inflates
 * R.layout.activity_onboarding_setup, adds it to the parent if asked, and passes the root to bind.
 * bind looks up each id in a fixed order, wraps the toolbar view in a nested ToolbarBinding, and
 * then builds the object through the private constructor. Each instance belongs to one inflated
 * view tree, and every field is final, so the references never change once bind returns.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.TestingViewCell;

import me.relex.circleindicator.CircleIndicator;

/**
 * Instances can only be created through bind, directly or through inflate, so an existing binding
 * always has every view it declares.
 */
public final class ActivityOnboardingSetupBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; bind casts the given view to RelativeLayout, so binding
   * a tree whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageView onboardingImage;

  @NonNull
  public final TextView onboardingZoneConnect;

  @NonNull
  public final FrameLayout onboardingZoneFrame;

  @NonNull
  public final LinearLayout onboardingZoneImageHolder;

  @NonNull
  public final EditText onboardingZoneName;

  @NonNull
  public final LinearLayout onboardingZoneNameHolder;

  @NonNull
  public final ViewPager onboardingZonePager;

  @NonNull
  public final ConstraintLayout onboardingZonePagerHolder;

  @NonNull
  public final CircleIndicator onboardingZonePagerIndicator;

  @NonNull
  public final TextView onboardingZoneSelectText;

  @NonNull
  public final RecyclerView onboardingZoneSmartRecycler;

  @NonNull
  public final CellView onboardingZoneTestingButton;

  @NonNull
  public final TestingViewCell onboardingZoneTestingCell;

  @NonNull
  public final RelativeLayout onboardingZoneTestingHolder;

  @NonNull
  public final TextView onboardingZoneTestingText;

  /**
   * Holds a nested binding rather than a view; the toolbar view itself is reached through its
   * getRoot, and its children through its own fields.
   */
  @NonNull
  public final ToolbarBinding onboardingZoneToolbar;

  @NonNull
  public final CellView onboardingZoneTroubleshootButton;

  private ActivityOnboardingSetupBinding(@NonNull RelativeLayout rootView, @NonNull Button nextButton,
      @NonNull ImageView onboardingImage, @NonNull TextView onboardingZoneConnect,
      @NonNull FrameLayout onboardingZoneFrame, @NonNull LinearLayout onboardingZoneImageHolder,
      @NonNull EditText onboardingZoneName, @NonNull LinearLayout onboardingZoneNameHolder,
      @NonNull ViewPager onboardingZonePager, @NonNull ConstraintLayout onboardingZonePagerHolder,
      @NonNull CircleIndicator onboardingZonePagerIndicator, @NonNull TextView onboardingZoneSelectText,
      @NonNull RecyclerView onboardingZoneSmartRecycler,
      @NonNull CellView onboardingZoneTestingButton,
      @NonNull TestingViewCell onboardingZoneTestingCell,
      @NonNull RelativeLayout onboardingZoneTestingHolder, @NonNull TextView onboardingZoneTestingText,
      @NonNull ToolbarBinding onboardingZoneToolbar,
      @NonNull CellView onboardingZoneTroubleshootButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.onboardingImage = onboardingImage;
    this.onboardingZoneConnect = onboardingZoneConnect;
    this.onboardingZoneFrame = onboardingZoneFrame;
    this.onboardingZoneImageHolder = onboardingZoneImageHolder;
    this.onboardingZoneName = onboardingZoneName;
    this.onboardingZoneNameHolder = onboardingZoneNameHolder;
    this.onboardingZonePager = onboardingZonePager;
    this.onboardingZonePagerHolder = onboardingZonePagerHolder;
    this.onboardingZonePagerIndicator = onboardingZonePagerIndicator;
    this.onboardingZoneSelectText = onboardingZoneSelectText;
    this.onboardingZoneSmartRecycler = onboardingZoneSmartRecycler;
    this.onboardingZoneTestingButton = onboardingZoneTestingButton;
    this.onboardingZoneTestingCell = onboardingZoneTestingCell;
    this.onboardingZoneTestingHolder = onboardingZoneTestingHolder;
    this.onboardingZoneTestingText = onboardingZoneTestingText;
    this.onboardingZoneToolbar = onboardingZoneToolbar;
    this.onboardingZoneTroubleshootButton = onboardingZoneTroubleshootButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that was passed to bind, not a copy and not the parent it may have
    // been added to.
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, so the root's
    // layout_ attributes from the XML are not applied until a caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because inflating with attach true returns the
    // parent rather than the layout root, and bind needs the layout root. The parent is still
    // passed so the root's layout params are generated for it.
    View root = inflater.inflate(R.layout.activity_onboarding_setup, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because this line calls it directly.
      parent.addView(root);
    }
    // bind walks the new tree, so a layout that lacks a required id fails here, before the caller
    // receives anything.
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingSetupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // The labelled block is the only path to the throw below: each lookup that fails breaks out of
    // it, and a full match returns from inside it. id always holds the last id tried, so the error
    // names the view that was missing.
    missingId: {
      id = R.id.next_button;
      // findViewById searches rootView and all of its descendants, not just its direct children,
      // and returns null when no view in the tree has that id.
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.onboarding_image;
      ImageView onboardingImage = rootView.findViewById(id);
      if (onboardingImage == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_connect;
      TextView onboardingZoneConnect = rootView.findViewById(id);
      if (onboardingZoneConnect == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_frame;
      FrameLayout onboardingZoneFrame = rootView.findViewById(id);
      if (onboardingZoneFrame == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_image_holder;
      LinearLayout onboardingZoneImageHolder = rootView.findViewById(id);
      if (onboardingZoneImageHolder == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_name;
      // Example: if the layout has no onboarding_zone_name view, id equals
      // R.id.onboarding_zone_name when the break runs, so the exception message names that id and
      // the lookups that follow are never tried.
      EditText onboardingZoneName = rootView.findViewById(id);
      if (onboardingZoneName == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_name_holder;
      LinearLayout onboardingZoneNameHolder = rootView.findViewById(id);
      if (onboardingZoneNameHolder == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_pager;
      ViewPager onboardingZonePager = rootView.findViewById(id);
      if (onboardingZonePager == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_pager_holder;
      ConstraintLayout onboardingZonePagerHolder = rootView.findViewById(id);
      if (onboardingZonePagerHolder == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_pager_indicator;
      CircleIndicator onboardingZonePagerIndicator = rootView.findViewById(id);
      if (onboardingZonePagerIndicator == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_select_text;
      TextView onboardingZoneSelectText = rootView.findViewById(id);
      if (onboardingZoneSelectText == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_smart_recycler;
      RecyclerView onboardingZoneSmartRecycler = rootView.findViewById(id);
      if (onboardingZoneSmartRecycler == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_testing_button;
      CellView onboardingZoneTestingButton = rootView.findViewById(id);
      if (onboardingZoneTestingButton == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_testing_cell;
      TestingViewCell onboardingZoneTestingCell = rootView.findViewById(id);
      if (onboardingZoneTestingCell == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_testing_holder;
      RelativeLayout onboardingZoneTestingHolder = rootView.findViewById(id);
      if (onboardingZoneTestingHolder == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_testing_text;
      TextView onboardingZoneTestingText = rootView.findViewById(id);
      if (onboardingZoneTestingText == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_toolbar;
      // Looked up as a plain View because its children are bound by ToolbarBinding.bind, which is
      // given this view as its root.
      View onboardingZoneToolbar = rootView.findViewById(id);
      if (onboardingZoneToolbar == null) {
        break missingId;
      }
      // The nested binding is built before the troubleshoot button is looked up, so the order of
      // failures follows the order of the steps here.
      ToolbarBinding binding_onboardingZoneToolbar = ToolbarBinding.bind(onboardingZoneToolbar);

      id = R.id.onboarding_zone_troubleshoot_button;
      CellView onboardingZoneTroubleshootButton = rootView.findViewById(id);
      if (onboardingZoneTroubleshootButton == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all the lookups have succeeded, so a missing
      // id is reported before any mismatch in the root type.
      return new ActivityOnboardingSetupBinding((RelativeLayout) rootView, nextButton, onboardingImage,
          onboardingZoneConnect, onboardingZoneFrame, onboardingZoneImageHolder, onboardingZoneName,
          onboardingZoneNameHolder, onboardingZonePager, onboardingZonePagerHolder,
          onboardingZonePagerIndicator, onboardingZoneSelectText, onboardingZoneSmartRecycler,
          onboardingZoneTestingButton, onboardingZoneTestingCell, onboardingZoneTestingHolder,
          onboardingZoneTestingText, binding_onboardingZoneToolbar, onboardingZoneTroubleshootButton);
    }
    // Reached only by a break. getResourceName turns the numeric id into its package:type/name
    // form, which gives a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Always throws at this point, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
