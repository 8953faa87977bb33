/*
 * Binds the multi-view dialog layout, whose root must be a RelativeLayout, and exposes its single
 * required AntiSwipeViewPager. Both inflate overloads end in bind, which finds the pager by id
 * below the root and throws a NullPointerException naming the id if it is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.AntiSwipeViewPager;

/**
 * A {@link ViewBinding} implementation for dialog_fragment_multi_view.xml. this binding wraps the
 * layout in {@link R.layout#dialog_fragment_multi_view} into a binding.
 */
public final class DialogFragmentMultiViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AntiSwipeViewPager viewPager;

  private DialogFragmentMultiViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AntiSwipeViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentMultiViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogFragmentMultiViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false resolves the root's layout attributes for
    // parent without adding it. The addView below is the only attach step, and it needs a non-null
    // parent.
    View view = inflater.inflate(R.layout.dialog_fragment_multi_view, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogFragmentMultiViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.view_pager;
      AntiSwipeViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, and runs only
      // after the pager was found.
      return new DialogFragmentMultiViewBinding((RelativeLayout) rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
