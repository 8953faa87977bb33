/*
 * Binds a RelativeLayout-rooted layout with a ShrinkingTextView and a TextView. Inflating
 * delegates to bind, which finds both by id and throws a NullPointerException naming the first
 * missing one.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.ShrinkingTextView;

public final class ViewSplitTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShrinkingTextView leftText;

  @NonNull
  public final TextView rightText;

  private ViewSplitTextBinding(@NonNull RelativeLayout rootView,
      @NonNull ShrinkingTextView leftText, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSplitTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSplitTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView attaches the root afterward and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_split_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSplitTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // id is assigned before each lookup so that after a break it names the absent view; if only
    // right_text is missing, left_text is found first and id ends as R.id.right_text.
    missingId: {
      id = R.id.left_text;
      // A view with this id that is not a ShrinkingTextView throws ClassCastException on
      // assignment instead of reaching the missing-id error.
      ShrinkingTextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.right_text;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ViewSplitTextBinding((RelativeLayout) rootView, leftText, rightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
