/*
 * Binds the views of the fragment_ht_connection_both layout to typed final fields on one immutable
 * object, with a LinearLayout as the root. To get an instance, call inflate, which inflates the
 * layout and passes the root to bind, or call bind on a root that already exists. bind looks up
 * each required view by id in a fixed order and throws at the first one it cannot find. As a
 * result, an instance that bind returns holds every view. The included toolbar is wrapped in its
 * own BackToolbarBinding so that its inner views can also be reached as fields.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentHtConnectionBothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button htConnectViaWifiButton;

  @NonNull
  public final ImageView htConnectionImage;

  @NonNull
  public final TextView htConnectionNote;

  @NonNull
  public final TextView htConnectionTitle;

  /**
   * A nested binding over the included toolbar layout rather than a raw View, so the toolbar's own
   * child views are typed fields of this object.
   */
  @NonNull
  public final BackToolbarBinding htConnectionToolbar;

  @NonNull
  public final Button htContinueViaBtButton;

  @NonNull
  public final TextView htWifiConnectionNote;

  @NonNull
  public final RelativeLayout orLineLayout;

  @NonNull
  public final TextView orText;

  /**
   * Private, so only bind creates instances, and only after every required view has been found.
   */
  private FragmentHtConnectionBothBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Button htConnectViaWifiButton,
      @NonNull ImageView htConnectionImage, @NonNull TextView htConnectionNote,
      @NonNull TextView htConnectionTitle, @NonNull BackToolbarBinding htConnectionToolbar,
      @NonNull Button htContinueViaBtButton, @NonNull TextView htWifiConnectionNote,
      @NonNull RelativeLayout orLineLayout, @NonNull TextView orText) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.htConnectViaWifiButton = htConnectViaWifiButton;
    this.htConnectionImage = htConnectionImage;
    this.htConnectionNote = htConnectionNote;
    this.htConnectionTitle = htConnectionTitle;
    this.htConnectionToolbar = htConnectionToolbar;
    this.htContinueViaBtButton = htContinueViaBtButton;
    this.htWifiConnectionNote = htWifiConnectionNote;
    this.orLineLayout = orLineLayout;
    this.orText = orText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtConnectionBothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtConnectionBothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the returned View is the layout root and not the
    // parent. A non-null parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.fragment_ht_connection_both, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtConnectionBothBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup below writes its id into id before testing the result. A break therefore always
    // leaves with the id of the view that was absent.
    missingId: {
      id = R.id.constraintLayout;
      // Found by id inside the root. In the strength status layout, the root itself is used
      // instead.
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.ht_connect_via_wifi_button;
      Button htConnectViaWifiButton = rootView.findViewById(id);
      if (htConnectViaWifiButton == null) {
        break missingId;
      }

      id = R.id.ht_connection_image;
      ImageView htConnectionImage = rootView.findViewById(id);
      if (htConnectionImage == null) {
        break missingId;
      }

      id = R.id.ht_connection_note;
      TextView htConnectionNote = rootView.findViewById(id);
      if (htConnectionNote == null) {
        break missingId;
      }

      id = R.id.ht_connection_title;
      TextView htConnectionTitle = rootView.findViewById(id);
      if (htConnectionTitle == null) {
        break missingId;
      }

      id = R.id.ht_connection_toolbar;
      // Looked up as a plain View because this id names the root of an included layout. The nested
      // bind on the next line then checks that layout's own inner views.
      View htConnectionToolbar = rootView.findViewById(id);
      if (htConnectionToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_htConnectionToolbar = BackToolbarBinding.bind(htConnectionToolbar);

      id = R.id.ht_continue_via_bt_button;
      Button htContinueViaBtButton = rootView.findViewById(id);
      if (htContinueViaBtButton == null) {
        break missingId;
      }

      id = R.id.ht_wifi_connection_note;
      TextView htWifiConnectionNote = rootView.findViewById(id);
      if (htWifiConnectionNote == null) {
        break missingId;
      }

      id = R.id.or_line_layout;
      RelativeLayout orLineLayout = rootView.findViewById(id);
      if (orLineLayout == null) {
        break missingId;
      }

      id = R.id.or_text;
      TextView orText = rootView.findViewById(id);
      if (orText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A root of any other type throws
      // ClassCastException, even when every view was found.
      return new FragmentHtConnectionBothBinding((LinearLayout) rootView, constraintLayout,
          guideline1, guideline2, htConnectViaWifiButton, htConnectionImage, htConnectionNote,
          htConnectionTitle, binding_htConnectionToolbar, htContinueViaBtButton, htWifiConnectionNote,
          orLineLayout, orText);
    }
    // Turns the int id into its full resource name for the message. For example, if guideline2 is
    // absent, id still holds R.id.guideline2 at the break, so the message ends with that entry's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
