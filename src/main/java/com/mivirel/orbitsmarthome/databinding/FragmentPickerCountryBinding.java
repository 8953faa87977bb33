/*
 * Wraps the fragment_picker_country view tree in typed references to its RecyclerView and its
 * toolbar, with the toolbar held as a nested BackToolbarBinding. Both inflate overloads build the
 * tree and pass it to bind, which can also be called on its own with a root that is already
 * inflated.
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

public final class FragmentPickerCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView countryRecycler;

  /**
   * Kept as the toolbar's own binding, so its child views are reached through it rather than
   * looked up again.
   */
  @NonNull
  public final BackToolbarBinding countryToolbar;

  private FragmentPickerCountryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView countryRecycler, @NonNull BackToolbarBinding countryToolbar) {
    this.rootView = rootView;
    this.countryRecycler = countryRecycler;
    this.countryToolbar = countryToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickerCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickerCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params while attach stays false, so root is the
    // inflated layout itself and not the parent. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_picker_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickerCountryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its id first, so a break leaves id naming the first view found missing.
    missingId: {
      id = R.id.country_recycler;
      RecyclerView countryRecycler = rootView.findViewById(id);
      if (countryRecycler == null) {
        break missingId;
      }

      id = R.id.country_toolbar;
      View countryToolbar = rootView.findViewById(id);
      if (countryToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_countryToolbar = BackToolbarBinding.bind(countryToolbar);

      // Throws ClassCastException when the root is not a LinearLayout.
      return new FragmentPickerCountryBinding((LinearLayout) rootView, countryRecycler,
          binding_countryToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
