/*
 * Binds two EditText fields and a header TextView of the fragment_temp_config layout under a
 * ConstraintLayout root. inflate leads to bind, which finds the three ids in order and throws
 * naming the first one missing. No input type, text or listener is set here, so reading and
 * parsing the edit texts is up to the callers.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentTempConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText alarmFailureEditText;

  @NonNull
  public final EditText alarmWarningEditText;

  /**
   * Like every field here, named after its id, rain_delay_header.
   */
  @NonNull
  public final TextView rainDelayHeader;

  private FragmentTempConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText alarmFailureEditText, @NonNull EditText alarmWarningEditText,
      @NonNull TextView rainDelayHeader) {
    this.rootView = rootView;
    this.alarmFailureEditText = alarmFailureEditText;
    this.alarmWarningEditText = alarmWarningEditText;
    this.rainDelayHeader = rainDelayHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTempConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTempConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters; attaching is done by addView when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_temp_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTempConfigBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // A failed check breaks out of this block with id still set to the id it just tried, e.g. a
    // missing alarm_warning_edit_text is reported by that name although alarm_failure_edit_text
    // was found.
    missingId: {
      id = R.id.alarm_failure_edit_text;
      EditText alarmFailureEditText = rootView.findViewById(R.id.alarm_failure_edit_text);
      if (alarmFailureEditText == null) {
        break missingId;
      }

      id = R.id.alarm_warning_edit_text;
      EditText alarmWarningEditText = rootView.findViewById(R.id.alarm_warning_edit_text);
      if (alarmWarningEditText == null) {
        break missingId;
      }

      id = R.id.rain_delay_header;
      TextView rainDelayHeader = rootView.findViewById(R.id.rain_delay_header);
      if (rainDelayHeader == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups pass, so a root of
      // another type throws ClassCastException here.
      return new FragmentTempConfigBinding((ConstraintLayout) rootView, alarmFailureEditText,
          alarmWarningEditText, rainDelayHeader);
    }
    // Turns the id left by the break into its resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
