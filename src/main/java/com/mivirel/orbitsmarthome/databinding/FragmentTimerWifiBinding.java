/*
 * Binds the fragment_timer_wifi layout, whose root is a ScrollView, to eleven required child
 * views. These include a network Spinner with manual and refresh controls, a password EditText
 * with a visibility CheckBox, a connect button and its container, and the title and image views.
 * Both inflate overloads create the view tree and end in bind. bind resolves the ids one after
 * another in field order and constructs the binding only when all eleven are present. The first
 * missing id stops the search and is reported in a NullPointerException.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public final class FragmentTimerWifiBinding implements ViewBinding {
  /**
   * The root is a ScrollView in this layout, so getRoot's return type and the cast in bind both
   * depend on fragment_timer_wifi keeping a ScrollView at its top.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final RelativeLayout connectButtonContainer;

  @NonNull
  public final RelativeLayout networkSpinnerCardHolder;

  /**
   * Typed as MaterialCardView from the Material Components library, so the view with id
   * network_spinner_container must be that class or a subclass for the assignment in bind to
   * succeed.
   */
  @NonNull
  public final MaterialCardView networkSpinnerContainer;

  @NonNull
  public final Spinner networkSpinnerFromTimer;

  @NonNull
  public final Button networkSpinnerManual;

  @NonNull
  public final ImageView networkSpinnerRefresh;

  @NonNull
  public final EditText passwordTextField;

  @NonNull
  public final ImageView timerImage;

  @NonNull
  public final CheckBox timerWifiPasswordVisibilityCheck;

  @NonNull
  public final TextView titleLabel;

  /**
   * The constructor is private; bind is the only caller, and it calls only after all eleven
   * lookups returned non-null views.
   */
  private FragmentTimerWifiBinding(@NonNull ScrollView rootView, @NonNull Button connectButton,
      @NonNull RelativeLayout connectButtonContainer,
      @NonNull RelativeLayout networkSpinnerCardHolder,
      @NonNull MaterialCardView networkSpinnerContainer, @NonNull Spinner networkSpinnerFromTimer,
      @NonNull Button networkSpinnerManual, @NonNull ImageView networkSpinnerRefresh,
      @NonNull EditText passwordTextField, @NonNull ImageView timerImage,
      @NonNull CheckBox timerWifiPasswordVisibilityCheck, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.connectButtonContainer = connectButtonContainer;
    this.networkSpinnerCardHolder = networkSpinnerCardHolder;
    this.networkSpinnerContainer = networkSpinnerContainer;
    this.networkSpinnerFromTimer = networkSpinnerFromTimer;
    this.networkSpinnerManual = networkSpinnerManual;
    this.networkSpinnerRefresh = networkSpinnerRefresh;
    this.passwordTextField = passwordTextField;
    this.timerImage = timerImage;
    this.timerWifiPasswordVisibilityCheck = timerWifiPasswordVisibilityCheck;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimerWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached, with parent used only for layout params, and then
   * added by addView if requested. A true attachToParent with a null parent therefore throws at
   * addView.
   */
  @NonNull
  public static FragmentTimerWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_timer_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerWifiBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.connect_button;
      // findViewById searches rootView and its descendants, and the generic result is cast at this
      // assignment. A view with this id but of another class throws ClassCastException here
      // instead of taking the break.
      Button connectButton = rootView.findViewById(id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connect_button_container;
      RelativeLayout connectButtonContainer = rootView.findViewById(id);
      if (connectButtonContainer == null) {
        break missingId;
      }

      id = R.id.network_spinner_card_holder;
      RelativeLayout networkSpinnerCardHolder = rootView.findViewById(id);
      if (networkSpinnerCardHolder == null) {
        break missingId;
      }

      id = R.id.network_spinner_container;
      MaterialCardView networkSpinnerContainer = rootView.findViewById(id);
      if (networkSpinnerContainer == null) {
        break missingId;
      }

      // The ids are checked strictly in sequence. For example, if network_spinner_from_timer and
      // title_label are both missing, the loop stops here with id set to
      // network_spinner_from_timer, and title_label is never looked up.
      id = R.id.network_spinner_from_timer;
      Spinner networkSpinnerFromTimer = rootView.findViewById(id);
      if (networkSpinnerFromTimer == null) {
        break missingId;
      }

      id = R.id.network_spinner_manual;
      Button networkSpinnerManual = rootView.findViewById(id);
      if (networkSpinnerManual == null) {
        break missingId;
      }

      id = R.id.network_spinner_refresh;
      ImageView networkSpinnerRefresh = rootView.findViewById(id);
      if (networkSpinnerRefresh == null) {
        break missingId;
      }

      id = R.id.password_text_field;
      EditText passwordTextField = rootView.findViewById(id);
      if (passwordTextField == null) {
        break missingId;
      }

      id = R.id.timer_image;
      ImageView timerImage = rootView.findViewById(id);
      if (timerImage == null) {
        break missingId;
      }

      // Ten lookups have succeeded by this point; only the visibility CheckBox and title_label
      // remain before the binding can be built.
      id = R.id.timer_wifi_password_visibility_check;
      CheckBox timerWifiPasswordVisibilityCheck = rootView.findViewById(id);
      if (timerWifiPasswordVisibilityCheck == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast requires the layout root to be a
      // ScrollView.
      return new FragmentTimerWifiBinding((ScrollView) rootView, connectButton,
          connectButtonContainer, networkSpinnerCardHolder, networkSpinnerContainer,
          networkSpinnerFromTimer, networkSpinnerManual, networkSpinnerRefresh, passwordTextField,
          timerImage, timerWifiPasswordVisibilityCheck, titleLabel);
    }
    // Only a break reaches this line, so id holds the lookup that came back null. For example, a
    // missing password_text_field leaves id equal to R.id.password_text_field, while the seven
    // views checked before it were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
