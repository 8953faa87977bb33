/*
 * Keeps a typed reference to every required view of one inflated layout whose root is a
 * MaterialCardView: an active-program block with a CellView, names, zone number and a
 * HomeProgramProgressIndicator, rain-delay buttons with labels and wrappers, skip and stop
 * buttons, manual-watering controls and a plain text view. The flow matches the other bindings
 * here. inflate builds the tree and hands it to bind, which looks up thirty views by id in a fixed
 * order. At the first missing view it stops and throws an exception that names it; otherwise it
 * passes all of them to the private constructor. Two of the field types come from the app's own
 * packages, so the layout must declare views of those classes at those ids.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.home.HomeProgramProgressIndicator;
import com.mivirel.orbitsmarthome.shared.views.CellView;

/**
 * Only bind can create an instance, so every public field is non-null once an object exists;
 * fields are final and cannot be swapped for other views later.
 */
public final class FragmentHomeRunningBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. Unlike the home message binding, no separate
   * field also holds the root.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A custom view type from the app's shared views package; bind's typed lookup throws
   * ClassCastException if the layout places another class at this id.
   */
  @NonNull
  public final CellView homeActiveProgramCell;

  @NonNull
  public final LinearLayout homeActiveProgramContainer;

  /**
   * Typed as the app's own HomeProgramProgressIndicator, so the view at
   * home_active_program_countdown must be that class or a subclass for bind to succeed.
   */
  @NonNull
  public final HomeProgramProgressIndicator homeActiveProgramCountdown;

  @NonNull
  public final TextView homeActiveProgramName;

  @NonNull
  public final RelativeLayout homeActiveProgramZoneInfoContainer;

  @NonNull
  public final TextView homeActiveProgramZoneName;

  @NonNull
  public final TextView homeActiveProgramZoneNumber;

  /**
   * Shares its name and id with the field of the same name in FragmentHomeMessageBinding, but the
   * two are separate objects in separate trees; code handling both screens must hold each binding
   * separately.
   */
  @NonNull
  public final LinearLayout homeControlsContainer;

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

  /**
   * Has no counterpart in FragmentHomeMessageBinding, so code shared between the two home screens
   * cannot rely on this wrapper existing.
   */
  @NonNull
  public final RelativeLayout homeRainDelayLayout;

  @NonNull
  public final MaterialButton homeRainDelayMore;

  @NonNull
  public final TextView homeRainDelayMoreLabel;

  @NonNull
  public final RelativeLayout homeRainDelayMoreLayout;

  /**
   * The skip and stop button groups, each a button, label and wrapper, exist only in this binding
   * and not in the message binding.
   */
  @NonNull
  public final MaterialButton homeRunningSkip;

  @NonNull
  public final TextView homeRunningSkipLabel;

  @NonNull
  public final RelativeLayout homeRunningSkipLayout;

  @NonNull
  public final MaterialButton homeRunningStop;

  @NonNull
  public final TextView homeRunningStopLabel;

  @NonNull
  public final RelativeLayout homeRunningStopLayout;

  @NonNull
  public final TextView manualWateringLabel;

  @NonNull
  public final MaterialButton manualWateringView;

  /**
   * Bound to the id literally named text; renaming that id in the layout would change this field's
   * name and break callers.
   */
  @NonNull
  public final TextView text;

  /**
   * Only stores the thirty references in declaration order; all lookups and checks have already
   * run in bind, so nothing here can fail.
   */
  private FragmentHomeRunningBinding(@NonNull MaterialCardView rootView,
      @NonNull CellView homeActiveProgramCell, @NonNull LinearLayout homeActiveProgramContainer,
      @NonNull HomeProgramProgressIndicator homeActiveProgramCountdown,
      @NonNull TextView homeActiveProgramName,
      @NonNull RelativeLayout homeActiveProgramZoneInfoContainer,
      @NonNull TextView homeActiveProgramZoneName, @NonNull TextView homeActiveProgramZoneNumber,
      @NonNull LinearLayout homeControlsContainer, @NonNull MaterialButton homeRainDelay,
      @NonNull MaterialButton homeRainDelay12, @NonNull TextView homeRainDelay12Label,
      @NonNull RelativeLayout homeRainDelay12Layout, @NonNull MaterialButton homeRainDelay24,
      @NonNull TextView homeRainDelay24Label, @NonNull RelativeLayout homeRainDelay24Layout,
      @NonNull TextView homeRainDelayLabel, @NonNull RelativeLayout homeRainDelayLayout,
      @NonNull MaterialButton homeRainDelayMore, @NonNull TextView homeRainDelayMoreLabel,
      @NonNull RelativeLayout homeRainDelayMoreLayout, @NonNull MaterialButton homeRunningSkip,
      @NonNull TextView homeRunningSkipLabel, @NonNull RelativeLayout homeRunningSkipLayout,
      @NonNull MaterialButton homeRunningStop, @NonNull TextView homeRunningStopLabel,
      @NonNull RelativeLayout homeRunningStopLayout, @NonNull TextView manualWateringLabel,
      @NonNull MaterialButton manualWateringView, @NonNull TextView text) {
    this.rootView = rootView;
    this.homeActiveProgramCell = homeActiveProgramCell;
    this.homeActiveProgramContainer = homeActiveProgramContainer;
    this.homeActiveProgramCountdown = homeActiveProgramCountdown;
    this.homeActiveProgramName = homeActiveProgramName;
    this.homeActiveProgramZoneInfoContainer = homeActiveProgramZoneInfoContainer;
    this.homeActiveProgramZoneName = homeActiveProgramZoneName;
    this.homeActiveProgramZoneNumber = homeActiveProgramZoneNumber;
    this.homeControlsContainer = homeControlsContainer;
    this.homeRainDelay = homeRainDelay;
    this.homeRainDelay12 = homeRainDelay12;
    this.homeRainDelay12Label = homeRainDelay12Label;
    this.homeRainDelay12Layout = homeRainDelay12Layout;
    this.homeRainDelay24 = homeRainDelay24;
    this.homeRainDelay24Label = homeRainDelay24Label;
    this.homeRainDelay24Layout = homeRainDelay24Layout;
    this.homeRainDelayLabel = homeRainDelayLabel;
    this.homeRainDelayLayout = homeRainDelayLayout;
    this.homeRainDelayMore = homeRainDelayMore;
    this.homeRainDelayMoreLabel = homeRainDelayMoreLabel;
    this.homeRainDelayMoreLayout = homeRainDelayMoreLayout;
    this.homeRunningSkip = homeRunningSkip;
    this.homeRunningSkipLabel = homeRunningSkipLabel;
    this.homeRunningSkipLayout = homeRunningSkipLayout;
    this.homeRunningStop = homeRunningStop;
    this.homeRunningStopLabel = homeRunningStopLabel;
    this.homeRunningStopLayout = homeRunningStopLayout;
    this.manualWateringLabel = manualWateringLabel;
    this.manualWateringView = manualWateringView;
    this.text = text;
  }

  /**
   * Narrows ViewBinding's View return type to MaterialCardView, so callers can use card methods
   * without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout params are not resolved against any container, and the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentHomeRunningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeRunningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. Passing parent lets the inflater build layout
    // params for that parent type, while the returned view stays the card root that bind expects.
    View root = inflater.inflate(R.layout.fragment_home_running, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: binding a tree that has every id except home_running_skip runs twenty-one successful
   * lookups, breaks on the twenty-second and throws naming home_running_skip; the later lookups
   * are never tried.
   */
  @NonNull
  public static FragmentHomeRunningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block with id holding the view that was not found; the
    // only normal exit is the return at its end.
    missingId: {
      // Assigning id before each findViewById keeps the error message matched to the lookup that
      // actually failed.
      id = R.id.home_active_program_cell;
      CellView homeActiveProgramCell = rootView.findViewById(id);
      if (homeActiveProgramCell == null) {
        break missingId;
      }

      id = R.id.home_active_program_container;
      LinearLayout homeActiveProgramContainer = rootView.findViewById(id);
      if (homeActiveProgramContainer == null) {
        break missingId;
      }

      id = R.id.home_active_program_countdown;
      // findViewById is generic, so the cast to HomeProgramProgressIndicator is checked at this
      // assignment; a wrong class here throws ClassCastException, not the missing-view exception.
      HomeProgramProgressIndicator homeActiveProgramCountdown = rootView.findViewById(id);
      if (homeActiveProgramCountdown == null) {
        break missingId;
      }

      id = R.id.home_active_program_name;
      TextView homeActiveProgramName = rootView.findViewById(id);
      if (homeActiveProgramName == null) {
        break missingId;
      }

      id = R.id.home_active_program_zone_info_container;
      RelativeLayout homeActiveProgramZoneInfoContainer = rootView.findViewById(id);
      if (homeActiveProgramZoneInfoContainer == null) {
        break missingId;
      }

      id = R.id.home_active_program_zone_name;
      TextView homeActiveProgramZoneName = rootView.findViewById(id);
      if (homeActiveProgramZoneName == null) {
        break missingId;
      }

      id = R.id.home_active_program_zone_number;
      TextView homeActiveProgramZoneNumber = rootView.findViewById(id);
      if (homeActiveProgramZoneNumber == null) {
        break missingId;
      }

      id = R.id.home_controls_container;
      LinearLayout homeControlsContainer = rootView.findViewById(id);
      if (homeControlsContainer == null) {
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

      id = R.id.home_rain_delay_layout;
      RelativeLayout homeRainDelayLayout = rootView.findViewById(id);
      if (homeRainDelayLayout == null) {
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

      id = R.id.home_running_skip;
      MaterialButton homeRunningSkip = rootView.findViewById(id);
      if (homeRunningSkip == null) {
        break missingId;
      }

      id = R.id.home_running_skip_label;
      TextView homeRunningSkipLabel = rootView.findViewById(id);
      if (homeRunningSkipLabel == null) {
        break missingId;
      }

      id = R.id.home_running_skip_layout;
      RelativeLayout homeRunningSkipLayout = rootView.findViewById(id);
      if (homeRunningSkipLayout == null) {
        break missingId;
      }

      id = R.id.home_running_stop;
      MaterialButton homeRunningStop = rootView.findViewById(id);
      if (homeRunningStop == null) {
        break missingId;
      }

      id = R.id.home_running_stop_label;
      TextView homeRunningStopLabel = rootView.findViewById(id);
      if (homeRunningStopLabel == null) {
        break missingId;
      }

      id = R.id.home_running_stop_layout;
      RelativeLayout homeRunningStopLayout = rootView.findViewById(id);
      if (homeRunningStopLayout == null) {
        break missingId;
      }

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

      // Last required lookup. If it succeeds, all thirty views exist, and the only remaining check
      // is the root's type.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only here, after every child lookup, so a tree with
      // the right children but a different root type fails with ClassCastException at this point
      // rather than earlier.
      return new FragmentHomeRunningBinding((MaterialCardView) rootView, homeActiveProgramCell,
          homeActiveProgramContainer, homeActiveProgramCountdown, homeActiveProgramName,
          homeActiveProgramZoneInfoContainer, homeActiveProgramZoneName, homeActiveProgramZoneNumber,
          homeControlsContainer, homeRainDelay, homeRainDelay12, homeRainDelay12Label,
          homeRainDelay12Layout, homeRainDelay24, homeRainDelay24Label, homeRainDelay24Layout,
          homeRainDelayLabel, homeRainDelayLayout, homeRainDelayMore, homeRainDelayMoreLabel,
          homeRainDelayMoreLayout, homeRunningSkip, homeRunningSkipLabel, homeRunningSkipLayout,
          homeRunningStop, homeRunningStopLabel, homeRunningStopLayout, manualWateringLabel,
          manualWateringView, text);
    }
    // Reached only by a break. getResourceName turns the stored numeric id into its readable
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException so a binding never exists with a null field; a caller
    // catching it gets the missing id in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
