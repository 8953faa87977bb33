/*
 * Binds one inflated basic program summary footer: a LinearLayout root holding a next Button, an
 * edit ImageView, a RelativeLayout and a frequency TextView. inflate inflates
 * R.layout.basic_program_summary_footer, adds the root to the parent if asked, and passes it to
 * bind. bind finds the four ids in order and builds the object through the private constructor, or
 * throws with the name of the first id it cannot find. Each field is final and refers to a view in
 * the bound tree.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class BasicProgramSummaryFooterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of any other type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button basicSummaryNext;

  @NonNull
  public final ImageView bsEditFrequncyButton;

  @NonNull
  public final RelativeLayout bsFreqeuncyLayout;

  @NonNull
  public final TextView zoneFrequencyTextView;

  /**
   * Private; bind calls it only after all four views have been found.
   */
  private BasicProgramSummaryFooterBinding(@NonNull LinearLayout rootView,
      @NonNull Button basicSummaryNext, @NonNull ImageView bsEditFrequncyButton,
      @NonNull RelativeLayout bsFreqeuncyLayout, @NonNull TextView zoneFrequencyTextView) {
    this.rootView = rootView;
    this.basicSummaryNext = basicSummaryNext;
    this.bsEditFrequncyButton = bsEditFrequncyButton;
    this.bsFreqeuncyLayout = bsFreqeuncyLayout;
    this.zoneFrequencyTextView = zoneFrequencyTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasicProgramSummaryFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicProgramSummaryFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees the layout root; attaching with addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.basic_program_summary_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicProgramSummaryFooterBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // A failed lookup breaks out with id set to that view. Example: if bs_freqeuncy_layout is
    // missing, the button and image are found first, then the break leaves id as
    // R.id.bs_freqeuncy_layout.
    missingId: {
      id = R.id.basic_summary_next;
      Button basicSummaryNext = rootView.findViewById(id);
      if (basicSummaryNext == null) {
        break missingId;
      }

      id = R.id.bs_edit_frequncy_button;
      ImageView bsEditFrequncyButton = rootView.findViewById(id);
      if (bsEditFrequncyButton == null) {
        break missingId;
      }

      id = R.id.bs_freqeuncy_layout;
      RelativeLayout bsFreqeuncyLayout = rootView.findViewById(id);
      if (bsFreqeuncyLayout == null) {
        break missingId;
      }

      id = R.id.zone_frequency_text_view;
      TextView zoneFrequencyTextView = rootView.findViewById(id);
      if (zoneFrequencyTextView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the cast to LinearLayout comes last.
      return new BasicProgramSummaryFooterBinding((LinearLayout) rootView, basicSummaryNext,
          bsEditFrequncyButton, bsFreqeuncyLayout, zoneFrequencyTextView);
    }
    // Only reached after a break; getResourceName turns the failing id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
