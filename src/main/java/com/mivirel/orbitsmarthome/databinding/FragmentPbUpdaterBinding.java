/*
 * Binds a layout into a holder of final fields: a ConstraintLayout root, a back-toolbar include,
 * text views named header and text, a progress bar with its text, and five buttons. Both inflate
 * overloads end in bind, which checks the ten ids in alphabetical order and wraps the toolbar in
 * its own binding. It returns the holder only when all are found, otherwise throwing
 * NullPointerException naming the first missing id. The holder only keeps references; wiring the
 * buttons is left to its user.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPbUpdaterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button connectBt;

  @NonNull
  public final Button finish;

  @NonNull
  public final Button getStatus;

  @NonNull
  public final TextView header;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final Button startUpdate;

  @NonNull
  public final TextView text;

  @NonNull
  public final Button updateStatus;

  private FragmentPbUpdaterBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull Button connectBt, @NonNull Button finish,
      @NonNull Button getStatus, @NonNull TextView header, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull Button startUpdate, @NonNull TextView text,
      @NonNull Button updateStatus) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.connectBt = connectBt;
    this.finish = finish;
    this.getStatus = getStatus;
    this.header = header;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.startUpdate = startUpdate;
    this.text = text;
    this.updateStatus = updateStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPbUpdaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no container layout params; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPbUpdaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root while addView below does the attaching, so a
    // true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pb_updater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPbUpdaterBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break exits this block past the return, so the throw after it runs only with id naming
    // a missing view.
    missingId: {
      View backToolbar = rootView.findViewById(R.id.back_toolbar);
      if (backToolbar == null) {
        id = R.id.back_toolbar;
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      Button connectBt = rootView.findViewById(R.id.connect_bt);
      if (connectBt == null) {
        id = R.id.connect_bt;
        break missingId;
      }

      Button finish = rootView.findViewById(R.id.finish);
      if (finish == null) {
        id = R.id.finish;
        break missingId;
      }

      Button getStatus = rootView.findViewById(R.id.get_status);
      if (getStatus == null) {
        id = R.id.get_status;
        break missingId;
      }

      TextView header = rootView.findViewById(R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }

      // findViewById searches only this root and its descendants, so ids such as progress_bar that
      // other layouts also use are resolved within this tree alone.
      ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        id = R.id.progress_bar;
        break missingId;
      }

      TextView progressText = rootView.findViewById(R.id.progress_text);
      if (progressText == null) {
        id = R.id.progress_text;
        break missingId;
      }

      Button startUpdate = rootView.findViewById(R.id.start_update);
      if (startUpdate == null) {
        id = R.id.start_update;
        break missingId;
      }

      // text is checked ninth of ten. If both text and header are absent, the message names
      // header, which is checked fifth, and the lookup for text is never reached.
      TextView text = rootView.findViewById(R.id.text);
      if (text == null) {
        id = R.id.text;
        break missingId;
      }

      Button updateStatus = rootView.findViewById(R.id.update_status);
      if (updateStatus == null) {
        id = R.id.update_status;
        break missingId;
      }

      // Requires a ConstraintLayout root; all ten lookups are non-null here.
      return new FragmentPbUpdaterBinding((ConstraintLayout) rootView, binding_backToolbar,
          connectBt, finish, getStatus, header, progressBar, progressText, startUpdate, text,
          updateStatus);
    }
    // The message carries the id's resource name; an unnamed id throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
