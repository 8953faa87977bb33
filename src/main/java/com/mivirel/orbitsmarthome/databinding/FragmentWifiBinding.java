/*
 * Gives typed access to seven named views of the Wi-Fi layout under a ScrollView root: a connect
 * button with its container, a network spinner with its card holder and refresh image, a refresh
 * text and a title. inflate creates the tree and defers to bind. bind checks each id in turn and
 * stops at the first absent one with a NullPointerException carrying that id's resource name.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class FragmentWifiBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the passed view to ScrollView, so the layout's
   * top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView connectButton;

  @NonNull
  public final RelativeLayout connectButtonContainer;

  @NonNull
  public final Spinner networkSpinner;

  @NonNull
  public final MaterialCardView networkSpinnerCardHolder;

  @NonNull
  public final ImageView networkSpinnerRefresh;

  @NonNull
  public final TextView refreshText;

  @NonNull
  public final TextView titleLabel;

  private FragmentWifiBinding(@NonNull ScrollView rootView, @NonNull TextView connectButton,
      @NonNull RelativeLayout connectButtonContainer, @NonNull Spinner networkSpinner,
      @NonNull MaterialCardView networkSpinnerCardHolder, @NonNull ImageView networkSpinnerRefresh,
      @NonNull TextView refreshText, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.connectButtonContainer = connectButtonContainer;
    this.networkSpinner = networkSpinner;
    this.networkSpinnerCardHolder = networkSpinnerCardHolder;
    this.networkSpinnerRefresh = networkSpinnerRefresh;
    this.refreshText = refreshText;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the returned root wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout's own root rather than the
    // parent; attaching is done by hand next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWifiBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, with id still set to
    // the view that was not found.
    missingId: {
      // Lookups run in this order, so with connect_button and title_label both absent the message
      // names connect_button, the first one checked.
      id = R.id.connect_button;
      TextView connectButton = rootView.findViewById(id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connect_button_container;
      RelativeLayout connectButtonContainer = rootView.findViewById(id);
      if (connectButtonContainer == null) {
        break missingId;
      }

      id = R.id.network_spinner;
      Spinner networkSpinner = rootView.findViewById(id);
      if (networkSpinner == null) {
        break missingId;
      }

      id = R.id.network_spinner_card_holder;
      MaterialCardView networkSpinnerCardHolder = rootView.findViewById(id);
      if (networkSpinnerCardHolder == null) {
        break missingId;
      }

      id = R.id.network_spinner_refresh;
      ImageView networkSpinnerRefresh = rootView.findViewById(id);
      if (networkSpinnerRefresh == null) {
        break missingId;
      }

      id = R.id.refresh_text;
      TextView refreshText = rootView.findViewById(id);
      if (refreshText == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the instance holds the same view objects
      // found above.
      return new FragmentWifiBinding((ScrollView) rootView, connectButton, connectButtonContainer,
          networkSpinner, networkSpinnerCardHolder, networkSpinnerRefresh, refreshText, titleLabel);
    }
    // getResourceName maps the numeric id to its package:type/entry form, which is concatenated
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
