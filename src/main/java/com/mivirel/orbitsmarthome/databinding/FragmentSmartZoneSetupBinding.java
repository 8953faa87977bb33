/*
 * Binds the toolbar, next button and zone recycler list of the fragment_smart_zone_setup layout to
 * typed fields. Inflation funnels into bind, which looks each view up by id in a fixed order and
 * throws on the first one missing. Because the constructor is private and only bind calls it, a
 * constructed instance holds all three views.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSmartZoneSetupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RecyclerView onboardingZoneSmartRecycler;

  private FragmentSmartZoneSetupBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull Button nextButton,
      @NonNull RecyclerView onboardingZoneSmartRecycler) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.nextButton = nextButton;
    this.onboardingZoneSmartRecycler = onboardingZoneSmartRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartZoneSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartZoneSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters and never attaches here; the addView below does
    // that when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_smart_zone_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartZoneSetupBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Break target for missing views; id is set before every lookup, so the code after the block
    // reports whichever check failed, e.g. a layout without next_button yields a message naming
    // next_button even though back_toolbar was found.
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(R.id.back_toolbar);
      if (backToolbar == null) {
        break missingId;
      }
      // The included toolbar is converted by its own binding class, which resolves the views
      // inside it; this happens only after the null check so a missing include is reported by its
      // own id.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(R.id.next_button);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_smart_recycler;
      RecyclerView onboardingZoneSmartRecycler = rootView.findViewById(R.id.onboarding_zone_smart_recycler);
      if (onboardingZoneSmartRecycler == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of the wrong type fails with
      // ClassCastException, not with the missing-view message.
      return new FragmentSmartZoneSetupBinding((RelativeLayout) rootView, binding_backToolbar,
          nextButton, onboardingZoneSmartRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
