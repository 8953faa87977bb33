/*
 * Gives typed access to the zones screen layout under a LinearLayout root: an included no-programs
 * instructions layout, a ScrollView message, a RecyclerView of zones and an included toolbar. bind
 * resolves these four ids in order, wrapping the two included layouts in their own bindings. It
 * throws a NullPointerException naming the first id that has no view, and the inflate overloads
 * only create the tree and pass it to bind.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentZonesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the included instructions layout, built by
   * LayoutNoProgramsInstructionsBinding.bind from the view with that id.
   */
  @NonNull
  public final LayoutNoProgramsInstructionsBinding noProgramsInstructionsLayout;

  @NonNull
  public final ScrollView noTimersMessage;

  @NonNull
  public final RecyclerView zonesRecycler;

  /**
   * Held as a ToolbarBinding, a different type from the BackToolbarBinding used in the other
   * screens' bindings.
   */
  @NonNull
  public final ToolbarBinding zonesToolbar;

  private FragmentZonesBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutNoProgramsInstructionsBinding noProgramsInstructionsLayout,
      @NonNull ScrollView noTimersMessage, @NonNull RecyclerView zonesRecycler,
      @NonNull ToolbarBinding zonesToolbar) {
    this.rootView = rootView;
    this.noProgramsInstructionsLayout = noProgramsInstructionsLayout;
    this.noTimersMessage = noTimersMessage;
    this.zonesRecycler = zonesRecycler;
    this.zonesToolbar = zonesToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root, not parent, comes back; attaching by hand next needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_zones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZonesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_programs_instructions_layout;
      View noProgramsInstructionsLayout = rootView.findViewById(id);
      if (noProgramsInstructionsLayout == null) {
        break missingId;
      }
      // The nested binding is made right after its view is found and before the later lookups, so
      // it is already built if a later id turns out missing and bind then throws.
      LayoutNoProgramsInstructionsBinding binding_noProgramsInstructionsLayout = LayoutNoProgramsInstructionsBinding.bind(noProgramsInstructionsLayout);

      id = R.id.no_timers_message;
      ScrollView noTimersMessage = rootView.findViewById(id);
      if (noTimersMessage == null) {
        break missingId;
      }

      id = R.id.zones_recycler;
      RecyclerView zonesRecycler = rootView.findViewById(id);
      if (zonesRecycler == null) {
        break missingId;
      }

      id = R.id.zones_toolbar;
      View zonesToolbar = rootView.findViewById(id);
      if (zonesToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_zonesToolbar = ToolbarBinding.bind(zonesToolbar);

      return new FragmentZonesBinding((LinearLayout) rootView, binding_noProgramsInstructionsLayout,
          noTimersMessage, zonesRecycler, binding_zonesToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
