/*
 * Binds the fragment_postal_code view tree: a RelativeLayout root holding address, city, state and
 * postal code EditTexts, a country TextView, an image, two buttons, a title and a nested toolbar
 * binding. The inflate overloads produce the tree and pass it to bind, which resolves the eleven
 * children one by one and builds the instance only once all are found. The first missing id stops
 * the lookup and is reported by name in a NullPointerException.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPostalCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText addressOneCodeTextField;

  @NonNull
  public final EditText addressTwoCodeTextField;

  @NonNull
  public final EditText cityTextField;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button nextButton;

  /**
   * Holds a BackToolbarBinding over the toolbar view, not the view itself.
   */
  @NonNull
  public final BackToolbarBinding onboardingPostalToolbar;

  @NonNull
  public final EditText postalCodeTextField;

  /**
   * Unlike the neighbouring fields, this is a TextView, not an EditText.
   */
  @NonNull
  public final TextView postalCountryTextField;

  @NonNull
  public final Button postalGetLocation;

  @NonNull
  public final EditText stateTextField;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private: instances come only from bind, after all eleven views were found.
   */
  private FragmentPostalCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText addressOneCodeTextField, @NonNull EditText addressTwoCodeTextField,
      @NonNull EditText cityTextField, @NonNull ImageView imageView, @NonNull Button nextButton,
      @NonNull BackToolbarBinding onboardingPostalToolbar,
      @NonNull EditText postalCodeTextField, @NonNull TextView postalCountryTextField,
      @NonNull Button postalGetLocation, @NonNull EditText stateTextField,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.addressOneCodeTextField = addressOneCodeTextField;
    this.addressTwoCodeTextField = addressTwoCodeTextField;
    this.cityTextField = cityTextField;
    this.imageView = imageView;
    this.nextButton = nextButton;
    this.onboardingPostalToolbar = onboardingPostalToolbar;
    this.postalCodeTextField = postalCodeTextField;
    this.postalCountryTextField = postalCountryTextField;
    this.postalGetLocation = postalGetLocation;
    this.stateTextField = stateTextField;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostalCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostalCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false so the returned root is the inflated layout. When
    // attachToParent is true, the root is added to parent here, which throws NullPointerException
    // if parent is null.
    View root = inflater.inflate(R.layout.fragment_postal_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostalCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in alphabetical order of their ids, and each assigns id first, so after a break
    // id names the earliest missing view in that order.
    missingId: {
      id = R.id.address_one_code_text_field;
      EditText addressOneCodeTextField = rootView.findViewById(id);
      if (addressOneCodeTextField == null) {
        break missingId;
      }

      id = R.id.address_two_code_text_field;
      EditText addressTwoCodeTextField = rootView.findViewById(id);
      if (addressTwoCodeTextField == null) {
        break missingId;
      }

      id = R.id.city_text_field;
      EditText cityTextField = rootView.findViewById(id);
      if (cityTextField == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.onboarding_postal_toolbar;
      View onboardingPostalToolbar = rootView.findViewById(id);
      if (onboardingPostalToolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped by BackToolbarBinding.bind as soon as it is found, before the
      // later ids are checked.
      BackToolbarBinding binding_onboardingPostalToolbar = BackToolbarBinding.bind(onboardingPostalToolbar);

      id = R.id.postal_code_text_field;
      EditText postalCodeTextField = rootView.findViewById(id);
      if (postalCodeTextField == null) {
        break missingId;
      }

      id = R.id.postal_country_text_field;
      TextView postalCountryTextField = rootView.findViewById(id);
      if (postalCountryTextField == null) {
        break missingId;
      }

      id = R.id.postal_get_location;
      Button postalGetLocation = rootView.findViewById(id);
      if (postalGetLocation == null) {
        break missingId;
      }

      id = R.id.state_text_field;
      EditText stateTextField = rootView.findViewById(id);
      if (stateTextField == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FragmentPostalCodeBinding((RelativeLayout) rootView, addressOneCodeTextField,
          addressTwoCodeTextField, cityTextField, imageView, nextButton, binding_onboardingPostalToolbar,
          postalCodeTextField, postalCountryTextField, postalGetLocation, stateTextField,
          titleLabel);
    }
    // For example, if state_text_field is missing, the message ends in id/state_text_field even
    // when title_label is missing too, since the lookup stopped at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
