/*
 * Binds the fragment_for_you layout to typed fields. inflate builds the view tree from the layout
 * resource, can attach it to a parent, and passes its root to bind. bind looks up each required
 * child by ID and either returns an instance holding all of them or throws a NullPointerException
 * naming the first ID it could not find. An instance therefore never holds a null view. The
 * constructor is private, so inflate and bind are the only ways to get an instance.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentForYouBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the ViewBinding return type to FrameLayout so
   * callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final RecyclerView rvForYou;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentForYouBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout errorView,
      @NonNull ProgressBar progressBar, @NonNull Button retryButton,
      @NonNull RecyclerView rvForYou, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.rvForYou = rvForYou;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForYouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent;
    // parent still supplies the root's layout params. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_for_you, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForYouBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first ID
    // not found. If error_view and rv_for_you are both absent, only error_view is reported.
    missingId: {
      id = R.id.error_view;
      LinearLayout errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rv_for_you;
      RecyclerView rvForYou = rootView.findViewById(id);
      if (rvForYou == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The bound root must be a FrameLayout; a root of another type throws ClassCastException
      // here even after every child was found.
      return new FragmentForYouBinding((FrameLayout) rootView, errorView, progressBar, retryButton,
          rvForYou, swipeContainer);
    }
    // Reached only through a break; converts the numeric ID into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
