/*
 * Binds the fragment_attr_smart_zone layout, a LinearLayout holding an included back toolbar and a
 * RecyclerView, to typed fields. The inflate overloads pass the inflated root to bind. bind finds
 * the toolbar's root view and wraps it in a BackToolbarBinding, then finds the recycler, throwing
 * with the ID's name at the first view that is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentAttrSmartZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included toolbar layout, not the toolbar view itself.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final RecyclerView smartAttrRecycler;

  private FragmentAttrSmartZoneBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull RecyclerView smartAttrRecycler) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.smartAttrRecycler = smartAttrRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttrSmartZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttrSmartZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_attr_smart_zone, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttrSmartZoneBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Wrapped before the recycler lookup, so this nested bind runs even if the recycler then
      // turns out to be missing.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.smart_attr_recycler;
      RecyclerView smartAttrRecycler = rootView.findViewById(id);
      if (smartAttrRecycler == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentAttrSmartZoneBinding((LinearLayout) rootView, binding_backToolbar,
          smartAttrRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
