/*
 * Binds the mesh detail layout to typed references: a back toolbar through its nested binding, a
 * RecyclerView, and two TextViews. Callers either inflate a fresh tree or bind an existing one;
 * both routes end in bind. bind checks each required id in turn and builds the holder only when
 * all four are present, and otherwise throws a NullPointerException that names the missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentMeshDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final RecyclerView meshDetailRecycler;

  /**
   * One of two TextViews held here; this class sets neither's text.
   */
  @NonNull
  public final TextView meshName;

  @NonNull
  public final TextView nameText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentMeshDetailBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull RecyclerView meshDetailRecycler,
      @NonNull TextView meshName, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.meshDetailRecycler = meshDetailRecycler;
    this.meshName = meshName;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeshDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeshDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so inflate returns the layout root that bind expects; an actual attach
    // happens afterwards if requested.
    View root = inflater.inflate(R.layout.fragment_mesh_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeshDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar include is resolved before the other three views, and its binding is built
      // before they are checked.
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      // Once id is reassigned, a later break reports this id instead of the toolbar's.
      id = R.id.mesh_detail_recycler;
      RecyclerView meshDetailRecycler = rootView.findViewById(id);
      if (meshDetailRecycler == null) {
        break missingId;
      }

      id = R.id.mesh_name;
      TextView meshName = rootView.findViewById(id);
      if (meshName == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the layout's root element; another root type throws
      // ClassCastException.
      return new FragmentMeshDetailBinding((LinearLayout) rootView, binding_backToolbar,
          meshDetailRecycler, meshName, nameText);
    }
    // Example: with name_text absent, the first three lookups pass, id is left as R.id.name_text,
    // and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
