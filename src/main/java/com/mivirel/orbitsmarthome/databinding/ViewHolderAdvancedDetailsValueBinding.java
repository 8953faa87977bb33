/*
 * Binds a value row of the advanced details list: a property label, a unit label and an EditText
 * for the value. inflate builds the row from its layout and hands it to bind. bind resolves the
 * three views in order and throws naming the first missing one, so callers can read and write the
 * EditText without null checks.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderAdvancedDetailsValueBinding implements ViewBinding {
  /**
   * Private, returned by getRoot() typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView holderAdvancedProperty;

  @NonNull
  public final TextView holderAdvancedUnit;

  @NonNull
  public final EditText holderAdvancedValue;

  /**
   * Private, so only bind creates instances, after checking each argument.
   */
  private ViewHolderAdvancedDetailsValueBinding(@NonNull LinearLayout rootView,
      @NonNull TextView holderAdvancedProperty, @NonNull TextView holderAdvancedUnit,
      @NonNull EditText holderAdvancedValue) {
    this.rootView = rootView;
    this.holderAdvancedProperty = holderAdvancedProperty;
    this.holderAdvancedUnit = holderAdvancedUnit;
    this.holderAdvancedValue = holderAdvancedValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAdvancedDetailsValueBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater drops the root's XML layout attributes instead of
    // turning them into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAdvancedDetailsValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here, with addView below, means a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_advanced_details_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAdvancedDetailsValueBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path reports the exact view that failed.
    int id;
    // Example: with holder_advanced_unit absent, the property lookup passes, the unit lookup
    // breaks, and the value EditText is never searched; the message ends in
    // ":id/holder_advanced_unit".
    missingId: {
      id = R.id.holder_advanced_property;
      TextView holderAdvancedProperty = rootView.findViewById(id);
      if (holderAdvancedProperty == null) {
        break missingId;
      }

      id = R.id.holder_advanced_unit;
      TextView holderAdvancedUnit = rootView.findViewById(id);
      if (holderAdvancedUnit == null) {
        break missingId;
      }

      id = R.id.holder_advanced_value;
      EditText holderAdvancedValue = rootView.findViewById(id);
      if (holderAdvancedValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the row's root is a LinearLayout.
      return new ViewHolderAdvancedDetailsValueBinding((LinearLayout) rootView,
          holderAdvancedProperty, holderAdvancedUnit, holderAdvancedValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
