package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.mivirel.orbitsmarthome.R;

/**
 * A view binding.
 */
public final class FragmentCupBinding implements ViewBinding {
    /**
     * The root.
     */
    private final RelativeLayout rootView;

    /**
     * The background image.
     */
    public final ImageView backgroundImage;

    /**
     * The cup overview holder.
     */
    public final RelativeLayout cupOverviewHolder;

    /**
     * The cup overview recycler.
     */
    public final RecyclerView cupOverviewRecycler;

    /**
     * The cup preliminary holder.
     */
    public final HolderCatchCupPreliminaryBinding cupPreliminaryHolder;

    /**
     * The cup full results holder.
     */
    public final HolderCatchCupFullResultsBinding cupResultsFullHolder;

    /**
     * The cup results holder.
     */
    public final HolderCatchCupResultsBinding cupResultsHolder;

    /**
     * The cup running holder.
     */
    public final HolderCatchCupRunningBinding cupRunningHolder;

    /**
     * The cup test results help layout.
     */
    public final FrameLayout cupTestResultsHelpLayout;

    /**
     * The cup toolbar.
     */
    public final BackToolbarBinding cupToolbar;

    /**
     * The next button.
     */
    public final MaterialButton nextButton;

    /**
     * Creates a view binding.
     *
     * @param rootView The root.
     * @param backgroundImage The background image.
     * @param cupOverviewHolder The cup overview holder.
     * @param cupOverviewRecycler The cup overview recycler.
     * @param cupPreliminaryHolder The cup preliminary holder.
     * @param cupResultsFullHolder The cup full results holder.
     * @param cupResultsHolder The cup results holder.
     * @param cupRunningHolder The cup running holder.
     * @param cupTestResultsHelpLayout The cup test results help layout.
     * @param cupToolbar The cup toolbar.
     * @param nextButton The next button.
     */
    private FragmentCupBinding(RelativeLayout rootView, ImageView backgroundImage, RelativeLayout cupOverviewHolder, RecyclerView cupOverviewRecycler, HolderCatchCupPreliminaryBinding cupPreliminaryHolder, HolderCatchCupFullResultsBinding cupResultsFullHolder, HolderCatchCupResultsBinding cupResultsHolder, HolderCatchCupRunningBinding cupRunningHolder, FrameLayout cupTestResultsHelpLayout, BackToolbarBinding cupToolbar, MaterialButton nextButton) {
        // Only bind calls this, after every lookup has succeeded, so none of these final fields is
        // ever null.
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.cupOverviewHolder = cupOverviewHolder;
        this.cupOverviewRecycler = cupOverviewRecycler;
        this.cupPreliminaryHolder = cupPreliminaryHolder;
        this.cupResultsFullHolder = cupResultsFullHolder;
        this.cupResultsHolder = cupResultsHolder;
        this.cupRunningHolder = cupRunningHolder;
        this.cupTestResultsHelpLayout = cupTestResultsHelpLayout;
        this.cupToolbar = cupToolbar;
        this.nextButton = nextButton;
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
    public static FragmentCupBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_* attributes on the XML root have no parent to resolve
        // against and are dropped; the root gets default layout params when added later.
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
    public static FragmentCupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached. Passing true here would make inflate return the parent instead
        // of the layout root, and bind would then search the wrong view.
        View root = inflater.inflate(R.layout.fragment_cup, parent, false);

        // The parent is marked @Nullable, but it must be non-null whenever attachToParent is true;
        // otherwise addView throws NullPointerException.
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
    public static FragmentCupBinding bind(@NonNull View rootView) {
        int id;

        // The id variable is reused for each lookup so that missingId names the view that failed.
        // Lookups run in field order, so the first absent view is the one reported.
        id = R.id.background_image;

        final var backgroundImage = rootView.findViewById(id);

        if (backgroundImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.cup_overview_holder;

        final var cupOverviewHolder = rootView.findViewById(id);

        if (cupOverviewHolder == null) {
            throw missingId(rootView, id);
        }

        id = R.id.cup_overview_recycler;

        final var cupOverviewRecycler = rootView.findViewById(id);

        if (cupOverviewRecycler == null) {
            throw missingId(rootView, id);
        }

        id = R.id.cup_preliminary_holder;

        final var cupPreliminaryHolder = rootView.findViewById(id);

        if (cupPreliminaryHolder == null) {
            throw missingId(rootView, id);
        }

        // The holder view is not stored itself. It is handed to its own binding class, and that
        // binding becomes the field.
        final var cupPreliminaryBinding = HolderCatchCupPreliminaryBinding.bind(cupPreliminaryHolder);

        id = R.id.cup_results_full_holder;

        final var cupResultsFullHolder = rootView.findViewById(id);

        if (cupResultsFullHolder == null) {
            throw missingId(rootView, id);
        }

        final var cupResultsFullBinding = HolderCatchCupFullResultsBinding.bind(cupResultsFullHolder);

        id = R.id.cup_results_holder;

        final var cupResultsHolder = rootView.findViewById(id);

        if (cupResultsHolder == null) {
            throw missingId(rootView, id);
        }

        final var cupResultsBinding = HolderCatchCupResultsBinding.bind(cupResultsHolder);

        id = R.id.cup_running_holder;

        final var cupRunningHolder = rootView.findViewById(id);

        if (cupRunningHolder == null) {
            throw missingId(rootView, id);
        }

        final var cupRunningBinding = HolderCatchCupRunningBinding.bind(cupRunningHolder);

        id = R.id.cup_test_results_help_layout;

        final var cupTestResultsHelpLayout = rootView.findViewById(id);

        if (cupTestResultsHelpLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.cup_toolbar;

        final var cupToolbar = rootView.findViewById(id);

        if (cupToolbar == null) {
            throw missingId(rootView, id);
        }

        final var cupToolbarBinding = BackToolbarBinding.bind(cupToolbar);

        id = R.id.next_button;

        final var nextButton = rootView.findViewById(id);

        if (nextButton == null) {
            throw missingId(rootView, id);
        }

        // The casts assume the view types declared in the layout. A view whose XML type changed
        // raises ClassCastException here rather than a missing-id error. The root itself must be a
        // RelativeLayout.
        return new FragmentCupBinding((RelativeLayout) rootView, (ImageView) backgroundImage, (RelativeLayout) cupOverviewHolder, (RecyclerView) cupOverviewRecycler, cupPreliminaryBinding, cupResultsFullBinding, cupResultsBinding, cupRunningBinding, (FrameLayout) cupTestResultsHelpLayout, cupToolbarBinding, (MaterialButton) nextButton);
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
        // getResourceName turns the numeric id into readable "package:type/entry" text for the
        // message.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
