/*
 * Binds the for_you_list_item layout, whose MaterialCardView root holds seven child views. Both
 * inflate overloads build the tree from the layout resource and pass the root to bind. bind
 * resolves the children by ID in a fixed order and stops at the first one not found, so the
 * NullPointerException names exactly one view. Callers then reach the children through the public
 * final fields and the card through getRoot.
 */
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivirel.orbitsmarthome.R;

public final class ForYouListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button btnCta;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivCardType;

  /**
   * The RoundedImageView type comes from the makeramen library. The view found under iv_content
   * must be that class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivContent;

  @NonNull
  public final LinearLayout titleSection;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvDescription;

  private ForYouListItemBinding(@NonNull MaterialCardView rootView, @NonNull Button btnCta,
      @NonNull Guideline guideline, @NonNull ImageView ivCardType,
      @NonNull RoundedImageView ivContent, @NonNull LinearLayout titleSection,
      @NonNull TextView tvCardTitle, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnCta = btnCta;
    this.guideline = guideline;
    this.ivCardType = ivCardType;
    this.ivContent = ivContent;
    this.titleSection = titleSection;
    this.tvCardTitle = tvCardTitle;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForYouListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForYouListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The addView below attaches by hand, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.for_you_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForYouListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block turns any failed lookup into a jump to the error path after it. id keeps
    // the ID last tried. For example, if btn_cta and guideline are found but iv_card_type is not,
    // id is left at R.id.iv_card_type.
    missingId: {
      id = R.id.btn_cta;
      Button btnCta = rootView.findViewById(id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_card_type;
      ImageView ivCardType = rootView.findViewById(id);
      if (ivCardType == null) {
        break missingId;
      }

      id = R.id.iv_content;
      RoundedImageView ivContent = rootView.findViewById(id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.title_section;
      LinearLayout titleSection = rootView.findViewById(id);
      if (titleSection == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView tvCardTitle = rootView.findViewById(id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws a ClassCastException if the
      // layout's root is not a MaterialCardView.
      return new ForYouListItemBinding((MaterialCardView) rootView, btnCta, guideline, ivCardType,
          ivContent, titleSection, tvCardTitle, tvDescription);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message is
    // readable rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
