package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

/**
 * A view binding.
 */
public final class FragmentDetailsAdvancedBinding implements ViewBinding {
    /**
     * The root.
     */
    private final RelativeLayout rootView;

    /**
     * The advanced details help.
     */
    public final CellView advancedDetailsHelp;

    /**
     * The advanced details recycler.
     */
    public final RecyclerView advancedDetailsRecycler;

    /**
     * The advanced help layout.
     */
    public final FrameLayout advancedHelpLayout;

    /**
     * The back toolbar.
     */
    public final BackToolbarBinding backToolbar;

    /**
     * Creates a view binding.
     *
     * @param rootView The root.
     * @param advancedDetailsHelp The advanced details help.
     * @param advancedDetailsRecycler The advanced details recycler.
     * @param advancedHelpLayout The advanced help layout.
     * @param backToolbar The back toolbar.
     */
    private FragmentDetailsAdvancedBinding(RelativeLayout rootView, CellView advancedDetailsHelp, RecyclerView advancedDetailsRecycler, FrameLayout advancedHelpLayout, BackToolbarBinding backToolbar) {
        this.rootView = rootView;
        this.advancedDetailsHelp = advancedDetailsHelp;
        this.advancedDetailsRecycler = advancedDetailsRecycler;
        this.advancedHelpLayout = advancedHelpLayout;
        this.backToolbar = backToolbar;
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
    public static FragmentDetailsAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static FragmentDetailsAdvancedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root. Passing true would return
        // the parent, and bind would then look up ids from the wrong view.
        View root = inflater.inflate(R.layout.fragment_details_advanced, parent, false);

        // A null parent combined with attachToParent set to true ends in a NullPointerException
        // from addView.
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
    public static FragmentDetailsAdvancedBinding bind(@NonNull View rootView) {
        int id;

        // One id variable serves every lookup so that missingId reports the failing one. The first
        // missing view in this order stops the binding.
        id = R.id.advanced_details_help;

        final var advancedDetailsHelp = rootView.findViewById(id);

        if (advancedDetailsHelp == null) {
            throw missingId(rootView, id);
        }

        id = R.id.advanced_details_recycler;

        final var advancedDetailsRecycler = rootView.findViewById(id);

        if (advancedDetailsRecycler == null) {
            throw missingId(rootView, id);
        }

        id = R.id.advanced_help_layout;

        final var advancedHelpLayout = rootView.findViewById(id);

        if (advancedHelpLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.back_toolbar;

        final var backToolbar = rootView.findViewById(id);

        if (backToolbar == null) {
            throw missingId(rootView, id);
        }

        // The toolbar view is wrapped in its own binding, which is what the backToolbar field
        // exposes.
        final var backToolbarBinding = BackToolbarBinding.bind(backToolbar);

        // The casts follow the layout's declared types. Changing a view's type in the XML without
        // changing this code gives ClassCastException. The root must be a RelativeLayout.
        return new FragmentDetailsAdvancedBinding((RelativeLayout) rootView, (CellView) advancedDetailsHelp, (RecyclerView) advancedDetailsRecycler, (FrameLayout) advancedHelpLayout, backToolbarBinding);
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
        // The id is converted to its resource name so that the exception text identifies the
        // missing view.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
