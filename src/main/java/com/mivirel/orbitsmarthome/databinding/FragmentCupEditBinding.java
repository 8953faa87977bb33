package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupView;

/**
 * A view binding.
 */
public final class FragmentCupEditBinding implements ViewBinding {
    /**
     * The root.
     */
    private final LinearLayout rootView;

    /**
     * The back toolbar.
     */
    public final BackToolbarBinding backToolbar;

    /**
     * The background image.
     */
    public final ImageView backgroundImage;

    /**
     * The cup edit cup view.
     */
    public final CupView cupEditCupView;

    /**
     * The cup edit volume text.
     */
    public final TextView cupEditVolumeText;

    /**
     * The next button.
     */
    public final Button nextButton;

    /**
     * Creates a view binding.
     *
     * @param rootView The root.
     * @param backToolbar The back toolbar.
     * @param backgroundImage The background image.
     * @param cupEditCupView The cup edit cup view.
     * @param cupEditVolumeText The cup edit volume text.
     * @param nextButton The next button.
     */
    private FragmentCupEditBinding(LinearLayout rootView, BackToolbarBinding backToolbar, ImageView backgroundImage, CupView cupEditCupView, TextView cupEditVolumeText, Button nextButton) {
        this.rootView = rootView;
        this.backToolbar = backToolbar;
        this.backgroundImage = backgroundImage;
        this.cupEditCupView = cupEditCupView;
        this.cupEditVolumeText = cupEditVolumeText;
        this.nextButton = nextButton;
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
    public static FragmentCupEditBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static FragmentCupEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that inflate returns the layout root itself and not the parent.
        // Attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_cup_edit, parent, false);

        // When attachToParent is true, parent must be non-null despite @Nullable, or addView
        // throws NullPointerException.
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
    public static FragmentCupEditBinding bind(@NonNull View rootView) {
        int id;

        // Views are looked up in field order under one reused id variable, so the exception names
        // the first one missing.
        id = R.id.back_toolbar;

        final var backToolbar = rootView.findViewById(id);

        if (backToolbar == null) {
            throw missingId(rootView, id);
        }

        // The toolbar is an included layout. The field holds its binding, not the raw view.
        final var backToolbarBinding = BackToolbarBinding.bind(backToolbar);

        id = R.id.background_image;

        final var backgroundImage = rootView.findViewById(id);

        if (backgroundImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.cup_edit_cup_view;

        final var cupEditCupView = rootView.findViewById(id);

        if (cupEditCupView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.cup_edit_volume_text;

        final var cupEditVolumeText = rootView.findViewById(id);

        if (cupEditVolumeText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.next_button;

        final var nextButton = rootView.findViewById(id);

        if (nextButton == null) {
            throw missingId(rootView, id);
        }

        // Each cast must match the layout's view type, or ClassCastException is thrown. The cup
        // view must be a CupView and the root a LinearLayout.
        return new FragmentCupEditBinding((LinearLayout) rootView, backToolbarBinding, (ImageView) backgroundImage, (CupView) cupEditCupView, (TextView) cupEditVolumeText, (Button) nextButton);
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
        // Builds the message from the resource name so that a failure shows which id was absent
        // rather than only its number.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
