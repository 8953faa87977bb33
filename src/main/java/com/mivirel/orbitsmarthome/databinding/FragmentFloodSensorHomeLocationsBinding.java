/*
 * View binding for the flood sensor home locations layout. Its root is a RelativeLayout that holds
 * a location RecyclerView, a help icon, a ViewPager and a CircleIndicator. Both inflate overloads
 * inflate without attaching, add the root to the parent themselves when asked, and then call bind.
 * bind finds each required child by id and returns an object holding typed references. Every field
 * is final, so the object does not change after construction.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.mivirel.orbitsmarthome.R;

import me.relex.circleindicator.CircleIndicator;

public final class FragmentFloodSensorHomeLocationsBinding implements ViewBinding {
  /**
   * This is the same object as floodSensorHomeLocationParent, since both come from the view passed
   * to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout floodSensorHomeLocationParent;

  @NonNull
  public final RecyclerView floodSensorLocationRv;

  @NonNull
  public final FrameLayout helpIcon;

  @NonNull
  public final ViewPager homeNextWateringViewPager;

  @NonNull
  public final CircleIndicator nextWateringCircleIndicator;

  private FragmentFloodSensorHomeLocationsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout floodSensorHomeLocationParent,
      @NonNull RecyclerView floodSensorLocationRv, @NonNull FrameLayout helpIcon,
      @NonNull ViewPager homeNextWateringViewPager,
      @NonNull CircleIndicator nextWateringCircleIndicator) {
    this.rootView = rootView;
    this.floodSensorHomeLocationParent = floodSensorHomeLocationParent;
    this.floodSensorLocationRv = floodSensorLocationRv;
    this.helpIcon = helpIcon;
    this.homeNextWateringViewPager = homeNextWateringViewPager;
    this.nextWateringCircleIndicator = nextWateringCircleIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFloodSensorHomeLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFloodSensorHomeLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the new root and not the parent; the
    // attach happens below instead.
    View root = inflater.inflate(R.layout.fragment_flood_sensor_home_locations, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloodSensorHomeLocationsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump to the error path while id still holds the
    // missing view's id. For example, if help_icon is absent, id equals R.id.help_icon when
    // control leaves the block.
    missingId: {
      id = R.id.flood_sensor_location_rv;
      RecyclerView floodSensorLocationRv = rootView.findViewById(id);
      if (floodSensorLocationRv == null) {
        break missingId;
      }

      id = R.id.help_icon;
      FrameLayout helpIcon = rootView.findViewById(id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.home_next_watering_view_pager;
      ViewPager homeNextWateringViewPager = rootView.findViewById(id);
      if (homeNextWateringViewPager == null) {
        break missingId;
      }

      id = R.id.next_watering_circle_indicator;
      CircleIndicator nextWateringCircleIndicator = rootView.findViewById(id);
      if (nextWateringCircleIndicator == null) {
        break missingId;
      }

      // The root itself serves as the parent view, so the root of the layout must be a
      // RelativeLayout or this cast throws ClassCastException.
      RelativeLayout floodSensorHomeLocationParent = (RelativeLayout) rootView;

      return new FragmentFloodSensorHomeLocationsBinding((RelativeLayout) rootView,
          floodSensorHomeLocationParent, floodSensorLocationRv, helpIcon,
          homeNextWateringViewPager, nextWateringCircleIndicator);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
