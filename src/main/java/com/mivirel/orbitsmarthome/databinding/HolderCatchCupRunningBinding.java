/*
 * Binds the holder_catch_cup_running layout, which holds a progress indicator, three text views, a
 * divider view, a cell view and a time selector under a RelativeLayout root. inflate inflates
 * without attaching, adds the view to the parent only when asked, and passes it to bind. bind
 * resolves the seven views in declaration order and returns a binding only if every one is found.
 * Otherwise it throws a NullPointerException with the resource name of the missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.home.HomeProgramProgressIndicator;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.TimeSelectorView;

public final class HolderCatchCupRunningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HomeProgramProgressIndicator catchCupProgress;

  @NonNull
  public final TextView catchCupRemainingTime;

  @NonNull
  public final TextView catchCupTestBody;

  /**
   * Declared as a plain View, so only View methods are available through this field.
   */
  @NonNull
  public final View catchCupTestDivider;

  @NonNull
  public final TextView catchCupTestHeader;

  @NonNull
  public final CellView catchCupTestPlay;

  @NonNull
  public final TimeSelectorView catchCupTimeSelector;

  private HolderCatchCupRunningBinding(@NonNull RelativeLayout rootView,
      @NonNull HomeProgramProgressIndicator catchCupProgress,
      @NonNull TextView catchCupRemainingTime, @NonNull TextView catchCupTestBody,
      @NonNull View catchCupTestDivider, @NonNull TextView catchCupTestHeader,
      @NonNull CellView catchCupTestPlay, @NonNull TimeSelectorView catchCupTimeSelector) {
    this.rootView = rootView;
    this.catchCupProgress = catchCupProgress;
    this.catchCupRemainingTime = catchCupRemainingTime;
    this.catchCupTestBody = catchCupTestBody;
    this.catchCupTestDivider = catchCupTestDivider;
    this.catchCupTestHeader = catchCupTestHeader;
    this.catchCupTestPlay = catchCupTestPlay;
    this.catchCupTimeSelector = catchCupTimeSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCatchCupRunningBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives the view no parent, so no LayoutParams are built from the XML root's layout attributes
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCatchCupRunningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if one is given, only provides LayoutParams; attaching happens in the next step
    // so the returned view stays this layout's own root.
    View root = inflater.inflate(R.layout.holder_catch_cup_running, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCatchCupRunningBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names it in the exception.
    int id;
    missingId: {
      // The progress indicator is checked first, so it is the view reported when several are
      // missing.
      id = R.id.catch_cup_progress;
      HomeProgramProgressIndicator catchCupProgress = rootView.findViewById(id);
      if (catchCupProgress == null) {
        break missingId;
      }

      id = R.id.catch_cup_remaining_time;
      TextView catchCupRemainingTime = rootView.findViewById(id);
      if (catchCupRemainingTime == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_body;
      TextView catchCupTestBody = rootView.findViewById(id);
      if (catchCupTestBody == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_divider;
      // The generic findViewById return lets a View of any subclass satisfy this lookup.
      View catchCupTestDivider = rootView.findViewById(id);
      if (catchCupTestDivider == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_header;
      TextView catchCupTestHeader = rootView.findViewById(id);
      if (catchCupTestHeader == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_play;
      CellView catchCupTestPlay = rootView.findViewById(id);
      if (catchCupTestPlay == null) {
        break missingId;
      }

      id = R.id.catch_cup_time_selector;
      TimeSelectorView catchCupTimeSelector = rootView.findViewById(id);
      if (catchCupTimeSelector == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views; the RelativeLayout cast
      // throws ClassCastException for any other root type.
      return new HolderCatchCupRunningBinding((RelativeLayout) rootView, catchCupProgress,
          catchCupRemainingTime, catchCupTestBody, catchCupTestDivider, catchCupTestHeader,
          catchCupTestPlay, catchCupTimeSelector);
    }
    // For example, "com.mivirel.orbitsmarthome:id/catch_cup_time_selector" is reported when the time
    // selector is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
