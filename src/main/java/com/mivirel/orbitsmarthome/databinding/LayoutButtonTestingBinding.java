/*
 * Holds direct references to the ten Button fields of the button testing layout. By name they pair
 * a plain variant and a Disabled variant for each of five styles: dark, default, outlined, text
 * and white. Both inflate overloads inflate R.layout.layout_button_testing and then call bind,
 * which can also be used on an existing view. bind resolves each button by id in declaration
 * order. The first id it cannot find makes it throw a NullPointerException naming that id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

// LayoutButtonTestingBinding exposes the button test controls.
public final class LayoutButtonTestingBinding implements ViewBinding {
  /**
   * The top of the inflated layout, returned by getRoot. bind casts the given view to this type,
   * so that view must itself be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button darkButton;

  @NonNull
  public final Button darkDisabledButton;

  @NonNull
  public final Button defaultButton;

  @NonNull
  public final Button defaultDisabledButton;

  @NonNull
  public final Button outlinedButton;

  @NonNull
  public final Button outlinedDisabledButton;

  @NonNull
  public final Button textButton;

  @NonNull
  public final Button textDisabledButton;

  @NonNull
  public final Button whiteButton;

  @NonNull
  public final Button whiteDisabledButton;

  private LayoutButtonTestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button darkButton, @NonNull Button darkDisabledButton, @NonNull Button defaultButton,
      @NonNull Button defaultDisabledButton, @NonNull Button outlinedButton,
      @NonNull Button outlinedDisabledButton, @NonNull Button textButton,
      @NonNull Button textDisabledButton, @NonNull Button whiteButton,
      @NonNull Button whiteDisabledButton) {
    this.rootView = rootView;
    this.darkButton = darkButton;
    this.darkDisabledButton = darkDisabledButton;
    this.defaultButton = defaultButton;
    this.defaultDisabledButton = defaultDisabledButton;
    this.outlinedButton = outlinedButton;
    this.outlinedDisabledButton = outlinedDisabledButton;
    this.textButton = textButton;
    this.textDisabledButton = textDisabledButton;
    this.whiteButton = whiteButton;
    this.whiteDisabledButton = whiteDisabledButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutButtonTestingBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent to attach to, so it always passes false for attachToParent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutButtonTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view to the parent explicitly when asked. This way bind
    // gets the layout's root, not the parent. The parent may only be null when attachToParent is
    // false, because addView would otherwise be called on null.
    View root = inflater.inflate(R.layout.layout_button_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonTestingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break leaves the block with exactly the id that
    // failed. For example, if only white_disabled_button is absent, the nine earlier lookups
    // succeed and the error names that last id.
    missingId: {
      id = R.id.dark_button;
      Button darkButton = rootView.findViewById(id);
      if (darkButton == null) {
        break missingId;
      }

      id = R.id.dark_disabled_button;
      Button darkDisabledButton = rootView.findViewById(id);
      if (darkDisabledButton == null) {
        break missingId;
      }

      id = R.id.default_button;
      Button defaultButton = rootView.findViewById(id);
      if (defaultButton == null) {
        break missingId;
      }

      id = R.id.default_disabled_button;
      Button defaultDisabledButton = rootView.findViewById(id);
      if (defaultDisabledButton == null) {
        break missingId;
      }

      id = R.id.outlined_button;
      Button outlinedButton = rootView.findViewById(id);
      if (outlinedButton == null) {
        break missingId;
      }

      id = R.id.outlined_disabled_button;
      Button outlinedDisabledButton = rootView.findViewById(id);
      if (outlinedDisabledButton == null) {
        break missingId;
      }

      id = R.id.text_button;
      Button textButton = rootView.findViewById(id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.text_disabled_button;
      Button textDisabledButton = rootView.findViewById(id);
      if (textDisabledButton == null) {
        break missingId;
      }

      id = R.id.white_button;
      Button whiteButton = rootView.findViewById(id);
      if (whiteButton == null) {
        break missingId;
      }

      id = R.id.white_disabled_button;
      Button whiteDisabledButton = rootView.findViewById(id);
      if (whiteDisabledButton == null) {
        break missingId;
      }

      // Runs only when all ten lookups found a view. The root is cast instead of looked up, so a
      // root of another type throws a ClassCastException.
      return new LayoutButtonTestingBinding((ConstraintLayout) rootView, darkButton,
          darkDisabledButton, defaultButton, defaultDisabledButton, outlinedButton,
          outlinedDisabledButton, textButton, textDisabledButton, whiteButton, whiteDisabledButton);
    }
    // getResourceName converts the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
