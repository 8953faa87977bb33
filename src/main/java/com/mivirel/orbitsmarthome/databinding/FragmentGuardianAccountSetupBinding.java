/*
 * Binds the fragment_guardian_account_setup layout to typed fields: a nested toolbar binding, a
 * RecyclerView, a title and an unlink button. inflate creates the hierarchy from the layout
 * resource and gives its root to bind. bind resolves four IDs in order, wrapping the toolbar view
 * in BackToolbarBinding first. It returns a complete binding or throws a NullPointerException
 * naming the first ID it failed to find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentGuardianAccountSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a BackToolbarBinding rather than the raw view, so the toolbar's own children are reached
   * through it.
   */
  @NonNull
  public final BackToolbarBinding guardianBackToolbar;

  @NonNull
  public final RecyclerView guardianDevicesRecyclerView;

  @NonNull
  public final TextView guardianDevicesTitle;

  @NonNull
  public final Button unlinkGuardianAccount;

  private FragmentGuardianAccountSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackToolbarBinding guardianBackToolbar,
      @NonNull RecyclerView guardianDevicesRecyclerView,
      @NonNull TextView guardianDevicesTitle, @NonNull Button unlinkGuardianAccount) {
    this.rootView = rootView;
    this.guardianBackToolbar = guardianBackToolbar;
    this.guardianDevicesRecyclerView = guardianDevicesRecyclerView;
    this.guardianDevicesTitle = guardianDevicesTitle;
    this.unlinkGuardianAccount = unlinkGuardianAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuardianAccountSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuardianAccountSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root for bind, with parent supplying only layout
    // params. addView then attaches it, which requires a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_guardian_account_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuardianAccountSetupBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before each lookup, a break carries the ID of the first view not
    // found; a layout missing both guardian_devices_title and unlink_guardian_account reports only
    // guardian_devices_title.
    missingId: {
      id = R.id.guardian_back_toolbar;
      View guardianBackToolbar = rootView.findViewById(id);
      if (guardianBackToolbar == null) {
        break missingId;
      }
      // An exception from the nested binding propagates before the RecyclerView and the other
      // views are checked.
      BackToolbarBinding binding_guardianBackToolbar = BackToolbarBinding.bind(guardianBackToolbar);

      id = R.id.guardian_devices_recycler_view;
      RecyclerView guardianDevicesRecyclerView = rootView.findViewById(id);
      if (guardianDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.guardian_devices_title;
      TextView guardianDevicesTitle = rootView.findViewById(id);
      if (guardianDevicesTitle == null) {
        break missingId;
      }

      id = R.id.unlink_guardian_account;
      Button unlinkGuardianAccount = rootView.findViewById(id);
      if (unlinkGuardianAccount == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a different root type throws ClassCastException here.
      return new FragmentGuardianAccountSetupBinding((ConstraintLayout) rootView,
          binding_guardianBackToolbar, guardianDevicesRecyclerView, guardianDevicesTitle,
          unlinkGuardianAccount);
    }
    // Reached only via a break; the numeric ID becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
