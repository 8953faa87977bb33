/*
 * Keeps a typed reference to every required view of one inflated layout whose root is a
 * RelativeLayout: rain-delay buttons with their labels and wrappers, a ViewPager with its
 * CircleIndicator, manual-watering controls, a ScrollView message and an included layout. Callers
 * go through inflate, which builds the view tree and passes it to bind, or call bind directly on a
 * tree they already hold. bind looks up every view by id in a fixed order. It stops at the first
 * one that is absent and throws an exception naming it; if all are found it builds the binding
 * through the private constructor. The root view is stored twice, as rootView and as homeView, and
 * the included layout is exposed as its own nested binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.mivirel.orbitsmarthome.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * The constructor is private, so instances exist only after bind has found every view; each public
 * field is therefore non-null for the life of the object.
 */
public final class FragmentHomeMessageBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; it is the very same object as homeView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout helpIcon;

  @NonNull
  public final LinearLayout homeControlsContainer;

  @NonNull
  public final ViewPager homeNextWateringViewPager;

  @NonNull
  public final MaterialButton homeRainDelay;

  @NonNull
  public final MaterialButton homeRainDelay12;

  @NonNull
  public final TextView homeRainDelay12Label;

  @NonNull
  public final RelativeLayout homeRainDelay12Layout;

  @NonNull
  public final MaterialButton homeRainDelay24;

  @NonNull
  public final TextView homeRainDelay24Label;

  @NonNull
  public final RelativeLayout homeRainDelay24Layout;

  @NonNull
  public final TextView homeRainDelayLabel;

  @NonNull
  public final MaterialButton homeRainDelayMore;

  @NonNull
  public final TextView homeRainDelayMoreLabel;

  @NonNull
  public final RelativeLayout homeRainDelayMoreLayout;

  /**
   * Not a child lookup: bind fills this with the root itself, so any change made through homeView
   * also applies to getRoot().
   */
  @NonNull
  public final RelativeLayout homeView;

  /**
   * Views inside the included layout are reached through this nested binding's own fields, not
   * through fields of this class.
   */
  @NonNull
  public final LayoutNoProgramsInstructionsBinding layoutNoPrograms;

  @NonNull
  public final TextView manualWateringLabel;

  @NonNull
  public final MaterialButton manualWateringView;

  /**
   * Declared with the CircleIndicator library type, so the layout must use that class (or a
   * subclass) at this id, or bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleIndicator nextWateringCircleIndicator;

  @NonNull
  public final ScrollView noTimersMessage;

  /**
   * Only stores references; every lookup and null check has already run in bind, so this does no
   * validation of its own.
   */
  private FragmentHomeMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout helpIcon, @NonNull LinearLayout homeControlsContainer,
      @NonNull ViewPager homeNextWateringViewPager, @NonNull MaterialButton homeRainDelay,
      @NonNull MaterialButton homeRainDelay12, @NonNull TextView homeRainDelay12Label,
      @NonNull RelativeLayout homeRainDelay12Layout, @NonNull MaterialButton homeRainDelay24,
      @NonNull TextView homeRainDelay24Label, @NonNull RelativeLayout homeRainDelay24Layout,
      @NonNull TextView homeRainDelayLabel, @NonNull MaterialButton homeRainDelayMore,
      @NonNull TextView homeRainDelayMoreLabel, @NonNull RelativeLayout homeRainDelayMoreLayout,
      @NonNull RelativeLayout homeView, @NonNull LayoutNoProgramsInstructionsBinding layoutNoPrograms,
      @NonNull TextView manualWateringLabel, @NonNull MaterialButton manualWateringView,
      @NonNull CircleIndicator nextWateringCircleIndicator,
      @NonNull ScrollView noTimersMessage) {
    this.rootView = rootView;
    this.helpIcon = helpIcon;
    this.homeControlsContainer = homeControlsContainer;
    this.homeNextWateringViewPager = homeNextWateringViewPager;
    this.homeRainDelay = homeRainDelay;
    this.homeRainDelay12 = homeRainDelay12;
    this.homeRainDelay12Label = homeRainDelay12Label;
    this.homeRainDelay12Layout = homeRainDelay12Layout;
    this.homeRainDelay24 = homeRainDelay24;
    this.homeRainDelay24Label = homeRainDelay24Label;
    this.homeRainDelay24Layout = homeRainDelay24Layout;
    this.homeRainDelayLabel = homeRainDelayLabel;
    this.homeRainDelayMore = homeRainDelayMore;
    this.homeRainDelayMoreLabel = homeRainDelayMoreLabel;
    this.homeRainDelayMoreLayout = homeRainDelayMoreLayout;
    this.homeView = homeView;
    this.layoutNoPrograms = layoutNoPrograms;
    this.manualWateringLabel = manualWateringLabel;
    this.manualWateringView = manualWateringView;
    this.nextWateringCircleIndicator = nextWateringCircleIndicator;
    this.noTimersMessage = noTimersMessage;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get RelativeLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout params are not resolved against any container, and the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentHomeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater build layout
    // params that suit that parent, and the inflater then returns the layout's own root rather
    // than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_home_message, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a RelativeLayout and that contains every listed id;
   * findViewById also searches nested children. Example: a tree without home_rain_delay_12 passes
   * the first four lookups, breaks on the fifth and throws with that id's resource name.
   */
  @NonNull
  public static FragmentHomeMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it with id
    // still set; reaching the return inside the block means every lookup succeeded.
    missingId: {
      // id is set before each lookup so that on a miss the message names this exact view, not one
      // found earlier.
      id = R.id.help_icon;
      FrameLayout helpIcon = rootView.findViewById(id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.home_controls_container;
      LinearLayout homeControlsContainer = rootView.findViewById(id);
      if (homeControlsContainer == null) {
        break missingId;
      }

      id = R.id.home_next_watering_view_pager;
      ViewPager homeNextWateringViewPager = rootView.findViewById(id);
      if (homeNextWateringViewPager == null) {
        break missingId;
      }

      id = R.id.home_rain_delay;
      MaterialButton homeRainDelay = rootView.findViewById(id);
      if (homeRainDelay == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_12;
      MaterialButton homeRainDelay12 = rootView.findViewById(id);
      if (homeRainDelay12 == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_12_label;
      TextView homeRainDelay12Label = rootView.findViewById(id);
      if (homeRainDelay12Label == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_12_layout;
      RelativeLayout homeRainDelay12Layout = rootView.findViewById(id);
      if (homeRainDelay12Layout == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_24;
      MaterialButton homeRainDelay24 = rootView.findViewById(id);
      if (homeRainDelay24 == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_24_label;
      TextView homeRainDelay24Label = rootView.findViewById(id);
      if (homeRainDelay24Label == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_24_layout;
      RelativeLayout homeRainDelay24Layout = rootView.findViewById(id);
      if (homeRainDelay24Layout == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_label;
      TextView homeRainDelayLabel = rootView.findViewById(id);
      if (homeRainDelayLabel == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_more;
      MaterialButton homeRainDelayMore = rootView.findViewById(id);
      if (homeRainDelayMore == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_more_label;
      TextView homeRainDelayMoreLabel = rootView.findViewById(id);
      if (homeRainDelayMoreLabel == null) {
        break missingId;
      }

      id = R.id.home_rain_delay_more_layout;
      RelativeLayout homeRainDelayMoreLayout = rootView.findViewById(id);
      if (homeRainDelayMoreLayout == null) {
        break missingId;
      }

      // The only step without a null check: a non-RelativeLayout root makes this cast throw
      // ClassCastException before the remaining lookups run.
      RelativeLayout homeView = (RelativeLayout) rootView;

      id = R.id.layout_no_programs;
      View layoutNoPrograms = rootView.findViewById(id);
      if (layoutNoPrograms == null) {
        break missingId;
      }
      // Binding the included layout checks its own children, and a miss inside it throws with the
      // inner view's id, not layout_no_programs.
      LayoutNoProgramsInstructionsBinding binding_layoutNoPrograms = LayoutNoProgramsInstructionsBinding.bind(layoutNoPrograms);

      id = R.id.manual_watering_label;
      TextView manualWateringLabel = rootView.findViewById(id);
      if (manualWateringLabel == null) {
        break missingId;
      }

      id = R.id.manual_watering_view;
      MaterialButton manualWateringView = rootView.findViewById(id);
      if (manualWateringView == null) {
        break missingId;
      }

      id = R.id.next_watering_circle_indicator;
      CircleIndicator nextWateringCircleIndicator = rootView.findViewById(id);
      if (nextWateringCircleIndicator == null) {
        break missingId;
      }

      id = R.id.no_timers_message;
      ScrollView noTimersMessage = rootView.findViewById(id);
      if (noTimersMessage == null) {
        break missingId;
      }

      // The root is cast again for rootView; this cannot fail, since the same cast already
      // succeeded for homeView.
      return new FragmentHomeMessageBinding((RelativeLayout) rootView, helpIcon,
          homeControlsContainer, homeNextWateringViewPager, homeRainDelay, homeRainDelay12,
          homeRainDelay12Label, homeRainDelay12Layout, homeRainDelay24, homeRainDelay24Label,
          homeRainDelay24Layout, homeRainDelayLabel, homeRainDelayMore, homeRainDelayMoreLabel,
          homeRainDelayMoreLayout, homeView, binding_layoutNoPrograms, manualWateringLabel,
          manualWateringView, nextWateringCircleIndicator, noTimersMessage);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is raised as an exception instead of yielding a binding with a null field,
    // which keeps the fields' non-null contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
