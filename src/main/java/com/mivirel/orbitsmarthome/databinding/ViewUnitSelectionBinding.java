/*
 * Binds the unit selection layout, which is inflated straight into a container the caller supplies
 * rather than as a separate root. inflate requires that container, adds the layout's views to it,
 * then binds the container itself, so getRoot returns the parent the caller passed in. bind
 * accepts any View without a cast and resolves six views by ID, throwing at the first one that is
 * absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.CellLayout;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewUnitSelectionBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind receives, which after inflate is the
   * caller's container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CellView down;

  @NonNull
  public final EditText unitValue;

  @NonNull
  public final EditText units;

  @NonNull
  public final CellView up;

  @NonNull
  public final CellLayout upDownLayout;

  @NonNull
  public final TextView warningText;

  private ViewUnitSelectionBinding(@NonNull View rootView, @NonNull CellView down,
      @NonNull EditText unitValue, @NonNull EditText units, @NonNull CellView up,
      @NonNull CellLayout upDownLayout, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.down = down;
    this.unitValue = unitValue;
    this.units = units;
    this.up = up;
    this.upDownLayout = upDownLayout;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUnitSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always attached to parent here and bind searches parent, so a null parent is
    // rejected at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so no separate addView is needed
    // and there is no way to leave them detached.
    inflater.inflate(R.layout.view_unit_selection, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewUnitSelectionBinding bind(@NonNull View rootView) {
    // Holds the ID being checked; a break leaves it on the first missing view, so the message
    // names that one.
    int id;
    missingId: {
      id = R.id.down;
      CellView down = rootView.findViewById(id);
      if (down == null) {
        break missingId;
      }

      id = R.id.unit_value;
      EditText unitValue = rootView.findViewById(id);
      if (unitValue == null) {
        break missingId;
      }

      id = R.id.units;
      EditText units = rootView.findViewById(id);
      if (units == null) {
        break missingId;
      }

      id = R.id.up;
      CellView up = rootView.findViewById(id);
      if (up == null) {
        break missingId;
      }

      id = R.id.up_down_layout;
      CellLayout upDownLayout = rootView.findViewById(id);
      if (upDownLayout == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = rootView.findViewById(id);
      if (warningText == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so this binding works on any container that
      // holds these IDs.
      return new ViewUnitSelectionBinding(rootView, down, unitValue, units, up, upDownLayout,
          warningText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
