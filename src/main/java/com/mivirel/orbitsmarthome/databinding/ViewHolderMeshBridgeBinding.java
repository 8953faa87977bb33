/*
 * Binds the view_holder_mesh_bridge layout. Its RelativeLayout root holds text views for a
 * bridge's address, last connection, name and status, an ImageView with id
 * mesh_bridge_view_holder_more, a no_bridge_text view and a LinearLayout with id text_views. bind
 * resolves all seven children in a fixed order and builds the holder only when every one exists;
 * otherwise it throws a NullPointerException naming the first missing id. Both inflate overloads
 * end in bind, so they share that failure path.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderMeshBridgeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView meshBridgeAddressText;

  @NonNull
  public final TextView meshBridgeLastConnectedText;

  @NonNull
  public final TextView meshBridgeNameText;

  @NonNull
  public final TextView meshBridgeStatusText;

  @NonNull
  public final ImageView meshBridgeViewHolderMore;

  @NonNull
  public final TextView noBridgeText;

  @NonNull
  public final LinearLayout textViews;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so the NonNull fields
   * hold.
   */
  private ViewHolderMeshBridgeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView meshBridgeAddressText, @NonNull TextView meshBridgeLastConnectedText,
      @NonNull TextView meshBridgeNameText, @NonNull TextView meshBridgeStatusText,
      @NonNull ImageView meshBridgeViewHolderMore, @NonNull TextView noBridgeText,
      @NonNull LinearLayout textViews) {
    this.rootView = rootView;
    this.meshBridgeAddressText = meshBridgeAddressText;
    this.meshBridgeLastConnectedText = meshBridgeLastConnectedText;
    this.meshBridgeNameText = meshBridgeNameText;
    this.meshBridgeStatusText = meshBridgeStatusText;
    this.meshBridgeViewHolderMore = meshBridgeViewHolderMore;
    this.noBridgeText = noBridgeText;
    this.textViews = textViews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderMeshBridgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderMeshBridgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout parameters for the root, but the inflater never
    // attaches; when attachToParent is true a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_holder_mesh_bridge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderMeshBridgeBinding bind(@NonNull View rootView) {
    int id;
    // There are seven lookups, each breaking out on null, and id then still holds the id that
    // failed. For example, if the first five views exist but no_bridge_text does not, the message
    // names no_bridge_text and text_views is not searched.
    missingId: {
      id = R.id.mesh_bridge_address_text;
      TextView meshBridgeAddressText = rootView.findViewById(id);
      if (meshBridgeAddressText == null) {
        break missingId;
      }

      id = R.id.mesh_bridge_last_connected_text;
      TextView meshBridgeLastConnectedText = rootView.findViewById(id);
      if (meshBridgeLastConnectedText == null) {
        break missingId;
      }

      id = R.id.mesh_bridge_name_text;
      TextView meshBridgeNameText = rootView.findViewById(id);
      if (meshBridgeNameText == null) {
        break missingId;
      }

      id = R.id.mesh_bridge_status_text;
      TextView meshBridgeStatusText = rootView.findViewById(id);
      if (meshBridgeStatusText == null) {
        break missingId;
      }

      id = R.id.mesh_bridge_view_holder_more;
      ImageView meshBridgeViewHolderMore = rootView.findViewById(id);
      if (meshBridgeViewHolderMore == null) {
        break missingId;
      }

      id = R.id.no_bridge_text;
      TextView noBridgeText = rootView.findViewById(id);
      if (noBridgeText == null) {
        break missingId;
      }

      id = R.id.text_views;
      LinearLayout textViews = rootView.findViewById(id);
      if (textViews == null) {
        break missingId;
      }

      // The root has to be a RelativeLayout for this cast to succeed.
      return new ViewHolderMeshBridgeBinding((RelativeLayout) rootView, meshBridgeAddressText,
          meshBridgeLastConnectedText, meshBridgeNameText, meshBridgeStatusText,
          meshBridgeViewHolderMore, noBridgeText, textViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name of the failing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
