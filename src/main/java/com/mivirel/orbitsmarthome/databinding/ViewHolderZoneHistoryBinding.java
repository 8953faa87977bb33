/*
 * Binds one zone history row: a LinearLayout root holding the text view for the watered-at value.
 * inflate creates the row, and bind finds that text view by ID. The binding is built only when the
 * view exists, so the field is never null; a missing view ends in a NullPointerException naming
 * the ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderZoneHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView viewHolderZoneHistoryWateredAt;

  private ViewHolderZoneHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView viewHolderZoneHistoryWateredAt) {
    this.rootView = rootView;
    this.viewHolderZoneHistoryWateredAt = viewHolderZoneHistoryWateredAt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the row is returned detached and the caller must add getRoot() to its
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated root rather than the parent keeps bind working on the row itself,
    // which it casts to LinearLayout.
    View root = inflater.inflate(R.layout.view_holder_zone_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.view_holder_zone_history_watered_at;
      TextView viewHolderZoneHistoryWateredAt = rootView.findViewById(id);
      if (viewHolderZoneHistoryWateredAt == null) {
        break missingId;
      }

      return new ViewHolderZoneHistoryBinding((LinearLayout) rootView,
          viewHolderZoneHistoryWateredAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
