/*
 * Binds the fragment_feedback layout: an included back toolbar, a text field, a button and a
 * rating bar under a LinearLayout root. bind checks the toolbar first and wraps it in its own
 * BackToolbarBinding, then looks up the remaining views in order. A missing view stops the process
 * with a NullPointerException naming its resource. inflate only builds the layout and delegates to
 * bind.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included toolbar layout; its inner views are fields of
   * BackToolbarBinding rather than of this class.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final EditText feedbackText;

  @NonNull
  public final Button reviewButton;

  @NonNull
  public final RatingBar starRating;

  private FragmentFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull EditText feedbackText,
      @NonNull Button reviewButton, @NonNull RatingBar starRating) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.feedbackText = feedbackText;
    this.reviewButton = reviewButton;
    this.starRating = starRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // BackToolbarBinding.bind runs its own checks on the included view, so a view missing inside
      // the toolbar layout is reported from there before feedback_text is even looked up.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.feedback_text;
      EditText feedbackText = rootView.findViewById(id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.review_button;
      Button reviewButton = rootView.findViewById(id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.star_rating;
      RatingBar starRating = rootView.findViewById(id);
      if (starRating == null) {
        break missingId;
      }

      // Requires a LinearLayout root; the cast fails with ClassCastException for any other root
      // type.
      return new FragmentFeedbackBinding((LinearLayout) rootView, binding_backToolbar, feedbackText,
          reviewButton, starRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
