/*
 * Gives typed access to the two children of fragment_poll_time, an EditText and a Spinner, under a
 * ConstraintLayout root. inflate builds the tree and calls bind, which checks both ids and either
 * returns the binding or throws on the first one missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPollTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText pollTime;

  @NonNull
  public final Spinner spinner;

  private FragmentPollTimeBinding(@NonNull ConstraintLayout rootView, @NonNull EditText pollTime,
      @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.pollTime = pollTime;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPollTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPollTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards only if asked, so the binding's root is this layout
    // rather than parent. parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_poll_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPollTimeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If poll_time is absent, id still holds R.id.poll_time at the break, and the spinner is never
    // looked up.
    missingId: {
      id = R.id.poll_time;
      EditText pollTime = rootView.findViewById(id);
      if (pollTime == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentPollTimeBinding((ConstraintLayout) rootView, pollTime, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
