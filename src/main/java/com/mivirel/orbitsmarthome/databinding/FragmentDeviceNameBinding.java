package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivirel.orbitsmarthome.R;

/**
 * A view binding.
 */
public final class FragmentDeviceNameBinding implements ViewBinding {
    /**
     * The root.
     */
    private final LinearLayout rootView;

    /**
     * The back toolbar.
     */
    public final BackToolbarBinding backToolbar;

    /**
     * The device name text field.
     */
    public final EditText deviceNameTextField;

    /**
     * The next button.
     */
    public final Button nextButton;

    /**
     * The property photo picker.
     */
    public final RoundedImageView propertyPhotoPicker;

    /**
     * The title label.
     */
    public final TextView titleLabel;

    /**
     * Creates a view binding.
     *
     * @param rootView The root.
     * @param backToolbar The back toolbar.
     * @param deviceNameTextField The device name text field.
     * @param nextButton The next button.
     * @param propertyPhotoPicker The property photo picker.
     * @param titleLabel The title label.
     */
    private FragmentDeviceNameBinding(LinearLayout rootView, BackToolbarBinding backToolbar, EditText deviceNameTextField, Button nextButton, RoundedImageView propertyPhotoPicker, TextView titleLabel) {
        this.rootView = rootView;
        this.backToolbar = backToolbar;
        this.deviceNameTextField = deviceNameTextField;
        this.nextButton = nextButton;
        this.propertyPhotoPicker = propertyPhotoPicker;
        this.titleLabel = titleLabel;
    }

    /**
     * The root.
     *
     * @return The root.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Creates a view binding.
     *
     * @param inflater The inflater.
     * @return The view binding.
     */
    @NonNull
    public static FragmentDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Creates a view binding.
     *
     * @param inflater The inflater.
     * @param parent The parent.
     * @param attachToParent Whether to attach to the parent.
     * @return The view binding.
     */
    @NonNull
    public static FragmentDeviceNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout root that bind expects,
        // not the parent.
        View root = inflater.inflate(R.layout.fragment_device_name, parent, false);

        // Attaching requires a non-null parent even though the parameter is @Nullable; a null
        // parent here throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Creates a view binding.
     *
     * @param rootView The root view.
     * @return The view binding.
     */
    @NonNull
    public static FragmentDeviceNameBinding bind(@NonNull View rootView) {
        int id;

        // The id is reassigned before each lookup so that missingId reports exactly the view not
        // found. Lookups stop at the first absent one, in field order.
        id = R.id.back_toolbar;

        final var backToolbar = rootView.findViewById(id);

        if (backToolbar == null) {
            throw missingId(rootView, id);
        }

        // The included toolbar is exposed through its own binding rather than as a plain view.
        final var backToolbarBinding = BackToolbarBinding.bind(backToolbar);

        id = R.id.device_name_text_field;

        final var deviceNameTextField = rootView.findViewById(id);

        if (deviceNameTextField == null) {
            throw missingId(rootView, id);
        }

        id = R.id.next_button;

        final var nextButton = rootView.findViewById(id);

        if (nextButton == null) {
            throw missingId(rootView, id);
        }

        id = R.id.property_photo_picker;

        final var propertyPhotoPicker = rootView.findViewById(id);

        if (propertyPhotoPicker == null) {
            throw missingId(rootView, id);
        }

        id = R.id.title_label;

        final var titleLabel = rootView.findViewById(id);

        if (titleLabel == null) {
            throw missingId(rootView, id);
        }

        // These casts require the layout to declare the same view types: EditText, Button,
        // RoundedImageView, TextView, and a LinearLayout root. A mismatch throws
        // ClassCastException.
        return new FragmentDeviceNameBinding((LinearLayout) rootView, backToolbarBinding, (EditText) deviceNameTextField, (Button) nextButton, (RoundedImageView) propertyPhotoPicker, (TextView) titleLabel);
    }

    /**
     * Returns a null pointer exception.
     *
     * @param rootView The root view.
     * @param id The ID.
     * @return The null pointer exception.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull final View rootView, final int id) {
        // Uses the readable resource name in the message instead of the raw integer id.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
