/*
 * Binds the view_holder_water_report_header layout: a comparison label, two minutes-used texts, a
 * horizontal scroll view, a linear layout and an included graph layout. inflate builds the layout
 * and hands the root to bind, which resolves six IDs in order. The graph is found as a plain View
 * and wrapped by ViewWaterReportGraphBinding.bind, so its children are reached through that nested
 * binding rather than through fields here. A missing ID among the six makes bind throw a
 * NullPointerException naming it, and the root must be a LinearLayout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderWaterReportHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView comparisonLabel;

  @NonNull
  public final LinearLayout idWaterUsedProgramLayout;

  @NonNull
  public final HorizontalScrollView idWaterUsedProgramScrollView;

  @NonNull
  public final TextView minutesUsedByProgram;

  @NonNull
  public final TextView minutesUsedByZone;

  /**
   * A nested binding rather than a view; callers reach the graph's root and children through it.
   */
  @NonNull
  public final ViewWaterReportGraphBinding viewFlumeGraph;

  private ViewHolderWaterReportHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView comparisonLabel, @NonNull LinearLayout idWaterUsedProgramLayout,
      @NonNull HorizontalScrollView idWaterUsedProgramScrollView,
      @NonNull TextView minutesUsedByProgram, @NonNull TextView minutesUsedByZone,
      @NonNull ViewWaterReportGraphBinding viewFlumeGraph) {
    this.rootView = rootView;
    this.comparisonLabel = comparisonLabel;
    this.idWaterUsedProgramLayout = idWaterUsedProgramLayout;
    this.idWaterUsedProgramScrollView = idWaterUsedProgramScrollView;
    this.minutesUsedByProgram = minutesUsedByProgram;
    this.minutesUsedByZone = minutesUsedByZone;
    this.viewFlumeGraph = viewFlumeGraph;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderWaterReportHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach give a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderWaterReportHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the check below does it only on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_holder_water_report_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderWaterReportHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.comparison_label;
      TextView comparisonLabel = rootView.findViewById(id);
      if (comparisonLabel == null) {
        break missingId;
      }

      id = R.id.id_water_used_program_layout;
      LinearLayout idWaterUsedProgramLayout = rootView.findViewById(id);
      if (idWaterUsedProgramLayout == null) {
        break missingId;
      }

      id = R.id.id_water_used_program_scroll_view;
      HorizontalScrollView idWaterUsedProgramScrollView = rootView.findViewById(id);
      if (idWaterUsedProgramScrollView == null) {
        break missingId;
      }

      id = R.id.minutes_used_by_program;
      TextView minutesUsedByProgram = rootView.findViewById(id);
      if (minutesUsedByProgram == null) {
        break missingId;
      }

      id = R.id.minutes_used_by_zone;
      TextView minutesUsedByZone = rootView.findViewById(id);
      if (minutesUsedByZone == null) {
        break missingId;
      }

      // The graph is the last ID checked, so if it and an earlier view are both missing, the
      // earlier ID is the one reported.
      id = R.id.view_flume_graph;
      // Kept as a plain View because only its presence is checked here; its typed children are
      // found by the nested bind in the next step.
      View viewFlumeGraph = rootView.findViewById(id);
      if (viewFlumeGraph == null) {
        break missingId;
      }
      // The nested bind searches only within viewFlumeGraph's subtree, and anything it throws
      // propagates straight out of this method rather than through the report below.
      ViewWaterReportGraphBinding binding_viewFlumeGraph = ViewWaterReportGraphBinding.bind(viewFlumeGraph);

      // Receives the nested binding, not the raw graph view, to match the field type
      // ViewWaterReportGraphBinding.
      return new ViewHolderWaterReportHeaderBinding((LinearLayout) rootView, comparisonLabel,
          idWaterUsedProgramLayout, idWaterUsedProgramScrollView, minutesUsedByProgram,
          minutesUsedByZone, binding_viewFlumeGraph);
    }
    // Runs only after a break, with id set to the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
