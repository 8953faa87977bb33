/*
 * Gives typed access to the water-used-by-program card, whose MaterialCardView root is exposed a
 * second time as waterUsedProgramCard. inflate inflates the layout unattached, adds it to the
 * parent only when asked, and passes the root to bind. bind finds the eight children by ID in a
 * fixed order, breaking out at the first null. It then either builds the object or throws naming
 * that ID. No state is shared beyond the final view fields set once in the constructor.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewWaterReportWaterUsedProgramBinding implements ViewBinding {
  /**
   * Same object as waterUsedProgramCard; this copy backs getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CellView programTypeFlumeIcon;

  @NonNull
  public final LinearLayout waterLevelView;

  @NonNull
  public final ImageView waterReportProgramInfo;

  @NonNull
  public final TextView waterReportProgramName;

  @NonNull
  public final View waterReportUsedProgramEmptyView;

  @NonNull
  public final View waterReportUsedProgramFillView;

  @NonNull
  public final TextView waterUsedByProgramText;

  @NonNull
  public final TextView waterUsedByProgramsType;

  /**
   * Not looked up by ID: bind assigns the root view itself, so this equals rootView and what
   * getRoot returns.
   */
  @NonNull
  public final MaterialCardView waterUsedProgramCard;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * waterUsedProgramCard.
   */
  private ViewWaterReportWaterUsedProgramBinding(@NonNull MaterialCardView rootView,
      @NonNull CellView programTypeFlumeIcon, @NonNull LinearLayout waterLevelView,
      @NonNull ImageView waterReportProgramInfo, @NonNull TextView waterReportProgramName,
      @NonNull View waterReportUsedProgramEmptyView, @NonNull View waterReportUsedProgramFillView,
      @NonNull TextView waterUsedByProgramText, @NonNull TextView waterUsedByProgramsType,
      @NonNull MaterialCardView waterUsedProgramCard) {
    this.rootView = rootView;
    this.programTypeFlumeIcon = programTypeFlumeIcon;
    this.waterLevelView = waterLevelView;
    this.waterReportProgramInfo = waterReportProgramInfo;
    this.waterReportProgramName = waterReportProgramName;
    this.waterReportUsedProgramEmptyView = waterReportUsedProgramEmptyView;
    this.waterReportUsedProgramFillView = waterReportUsedProgramFillView;
    this.waterUsedByProgramText = waterUsedByProgramText;
    this.waterUsedByProgramsType = waterUsedByProgramsType;
    this.waterUsedProgramCard = waterUsedProgramCard;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaterReportWaterUsedProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaterReportWaterUsedProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the card root for bind's cast,
    // while a non-null parent still supplies its layout params.
    View root = inflater.inflate(R.layout.view_water_report_water_used_program, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaterReportWaterUsedProgramBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the code after the block can report which one failed.
    int id;
    missingId: {
      id = R.id.program_type_flume_icon;
      // Lookups run in this order, so when several views are absent the error names
      // program_type_flume_icon first, then water_level_view, and so on.
      CellView programTypeFlumeIcon = rootView.findViewById(id);
      if (programTypeFlumeIcon == null) {
        break missingId;
      }

      id = R.id.water_level_view;
      LinearLayout waterLevelView = rootView.findViewById(id);
      if (waterLevelView == null) {
        break missingId;
      }

      id = R.id.water_report_program_info;
      ImageView waterReportProgramInfo = rootView.findViewById(id);
      if (waterReportProgramInfo == null) {
        break missingId;
      }

      id = R.id.water_report_program_name;
      TextView waterReportProgramName = rootView.findViewById(id);
      if (waterReportProgramName == null) {
        break missingId;
      }

      id = R.id.water_report_used_program_empty_view;
      View waterReportUsedProgramEmptyView = rootView.findViewById(id);
      if (waterReportUsedProgramEmptyView == null) {
        break missingId;
      }

      id = R.id.water_report_used_program_fill_view;
      View waterReportUsedProgramFillView = rootView.findViewById(id);
      if (waterReportUsedProgramFillView == null) {
        break missingId;
      }

      id = R.id.water_used_by_program_text;
      TextView waterUsedByProgramText = rootView.findViewById(id);
      if (waterUsedByProgramText == null) {
        break missingId;
      }

      id = R.id.water_used_by_programs_type;
      TextView waterUsedByProgramsType = rootView.findViewById(id);
      if (waterUsedByProgramsType == null) {
        break missingId;
      }

      // The card needs no lookup because it is the root; this cast, like the one below, assumes
      // the layout root is a MaterialCardView.
      MaterialCardView waterUsedProgramCard = (MaterialCardView) rootView;

      return new ViewWaterReportWaterUsedProgramBinding((MaterialCardView) rootView,
          programTypeFlumeIcon, waterLevelView, waterReportProgramInfo, waterReportProgramName,
          waterReportUsedProgramEmptyView, waterReportUsedProgramFillView, waterUsedByProgramText,
          waterUsedByProgramsType, waterUsedProgramCard);
    }
    // Only reached after a break, with id still set to the failed lookup; getResourceName gives
    // its full name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
