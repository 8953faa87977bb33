/*
 * Binds a sub-header row of the advanced details list, giving typed access to its reset Button and
 * label TextView. inflate builds the row and passes it to bind. bind looks up both views by ID and
 * throws naming the first missing one, so both public fields are non-null in any returned binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderAdvancedDetailsSubHeaderBinding implements ViewBinding {
  /**
   * Private, returned by getRoot() as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button holderAdvancedReset;

  @NonNull
  public final TextView holderAdvancedSubHeader;

  private ViewHolderAdvancedDetailsSubHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button holderAdvancedReset, @NonNull TextView holderAdvancedSubHeader) {
    this.rootView = rootView;
    this.holderAdvancedReset = holderAdvancedReset;
    this.holderAdvancedSubHeader = holderAdvancedSubHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAdvancedDetailsSubHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes get no LayoutParams until the view is
    // attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAdvancedDetailsSubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; the branch below adds the view itself and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_advanced_details_sub_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAdvancedDetailsSubHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so a break can report it.
    int id;
    // Example: if holder_advanced_reset is missing, the first lookup breaks at once, the
    // sub-header is never searched, and the message names ":id/holder_advanced_reset".
    missingId: {
      id = R.id.holder_advanced_reset;
      Button holderAdvancedReset = rootView.findViewById(id);
      if (holderAdvancedReset == null) {
        break missingId;
      }

      id = R.id.holder_advanced_sub_header;
      TextView holderAdvancedSubHeader = rootView.findViewById(id);
      if (holderAdvancedSubHeader == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires a LinearLayout root.
      return new ViewHolderAdvancedDetailsSubHeaderBinding((LinearLayout) rootView,
          holderAdvancedReset, holderAdvancedSubHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
