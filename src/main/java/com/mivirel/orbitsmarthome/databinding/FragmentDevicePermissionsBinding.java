package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * A view binding.
 */
public final class FragmentDevicePermissionsBinding implements ViewBinding {
    /**
     * The root.
     */
    private final RelativeLayout rootView;

    /**
     * The back toolbar.
     */
    public final BackToolbarBinding backToolbar;

    /**
     * The device owner text.
     */
    public final TextView deviceOwnerText;

    /**
     * The permissions help frame.
     */
    public final FrameLayout permissionsHelpFrame;

    /**
     * The permissions recycler.
     */
    public final RecyclerView permissionsRecycler;

    /**
     * The revoke access button.
     */
    public final Button revokeAccessButton;

    /**
     * Creates a view binding.
     *
     * @param rootView The root.
     * @param backToolbar The back toolbar.
     * @param deviceOwnerText The device owner text.
     * @param permissionsHelpFrame The permissions help frame.
     * @param permissionsRecycler The permissions recycler.
     * @param revokeAccessButton The revoke access button.
     */
    private FragmentDevicePermissionsBinding(RelativeLayout rootView, BackToolbarBinding backToolbar, TextView deviceOwnerText, FrameLayout permissionsHelpFrame, RecyclerView permissionsRecycler, Button revokeAccessButton) {
        this.rootView = rootView;
        this.backToolbar = backToolbar;
        this.deviceOwnerText = deviceOwnerText;
        this.permissionsHelpFrame = permissionsHelpFrame;
        this.permissionsRecycler = permissionsRecycler;
        this.revokeAccessButton = revokeAccessButton;
    }

    /**
     * The root.
     *
     * @return The root.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Creates a view binding.
     *
     * @param inflater The inflater.
     * @return The view binding.
     */
    @NonNull
    public static FragmentDevicePermissionsBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static FragmentDevicePermissionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept detached during inflation so that the layout root is returned. Attaching with true
        // would hand back the parent instead.
        View root = inflater.inflate(R.layout.fragment_device_permissions, parent, false);

        // If attachToParent is true, parent must not be null; addView on a null parent throws
        // NullPointerException.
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
    public static FragmentDevicePermissionsBinding bind(@NonNull View rootView) {
        int id;

        // Each lookup reuses id so that missingId can name whichever view is absent. The first
        // missing view in field order is the one reported.
        id = R.id.back_toolbar;

        final var backToolbar = rootView.findViewById(id);

        if (backToolbar == null) {
            throw missingId(rootView, id);
        }

        // The toolbar is bound through its own binding class, and that binding, not the view, is
        // stored.
        final var backToolbarBinding = BackToolbarBinding.bind(backToolbar);

        id = R.id.device_owner_text;

        final var deviceOwnerText = rootView.findViewById(id);

        if (deviceOwnerText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.permissions_help_frame;

        final var permissionsHelpFrame = rootView.findViewById(id);

        if (permissionsHelpFrame == null) {
            throw missingId(rootView, id);
        }

        id = R.id.permissions_recycler;

        final var permissionsRecycler = rootView.findViewById(id);

        if (permissionsRecycler == null) {
            throw missingId(rootView, id);
        }

        id = R.id.revoke_access_button;

        final var revokeAccessButton = rootView.findViewById(id);

        if (revokeAccessButton == null) {
            throw missingId(rootView, id);
        }

        // The casts rely on the layout's declared types, and a mismatch gives ClassCastException.
        // The root must be a RelativeLayout for getRoot's return type to hold.
        return new FragmentDevicePermissionsBinding((RelativeLayout) rootView, backToolbarBinding, (TextView) deviceOwnerText, (FrameLayout) permissionsHelpFrame, (RecyclerView) permissionsRecycler, (Button) revokeAccessButton);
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
        // The numeric id is resolved to its resource name so that the exception shows which
        // required view was not found.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
