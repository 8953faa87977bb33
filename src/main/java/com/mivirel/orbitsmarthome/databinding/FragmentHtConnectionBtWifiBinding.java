/*
 * Declares the typed view fields for the fragment_ht_connection_bt_wifi layout under the data
 * binding library, rather than plain view binding. The class is abstract, and the fields are
 * filled through its protected constructor by a concrete subclass. Every static factory passes the
 * layout id to ViewDataBinding, either to inflateInternal or to its static bind, so the library
 * builds and returns the instance. The overloads without a component use DataBindingUtil's default
 * component and forward to the deprecated overloads that take one.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public abstract class FragmentHtConnectionBtWifiBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button htConnectNextButton;

  @NonNull
  public final ImageView htConnectionImage;

  @NonNull
  public final TextView htConnectionNote;

  @NonNull
  public final TextView htConnectionTitle;

  @NonNull
  public final BackToolbarBinding htConnectionToolbar;

  /**
   * Protected, so only subclasses build instances. The component, root and local field count go
   * straight to ViewDataBinding, and the views are stored after that.
   */
  protected FragmentHtConnectionBtWifiBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayout, Guideline guideline1,
      Guideline guideline2, Button htConnectNextButton, ImageView htConnectionImage,
      TextView htConnectionNote, TextView htConnectionTitle,
      BackToolbarBinding htConnectionToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.htConnectNextButton = htConnectNextButton;
    this.htConnectionImage = htConnectionImage;
    this.htConnectionNote = htConnectionNote;
    this.htConnectionTitle = htConnectionTitle;
    this.htConnectionToolbar = htConnectionToolbar;
  }

  @NonNull
  public static FragmentHtConnectionBtWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the library-wide default component, which may be null, and defers to the overload
    // that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHtConnectionBtWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout, attaches it to root when attachToRoot is true, and returns
    // the binding for it, typed through the generic argument.
    return ViewDataBinding.<FragmentHtConnectionBtWifiBinding>inflateInternal(inflater, R.layout.fragment_ht_connection_bt_wifi, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHtConnectionBtWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, using the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHtConnectionBtWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller is left to place getRoot() in a hierarchy.
    return ViewDataBinding.<FragmentHtConnectionBtWifiBinding>inflateInternal(inflater, R.layout.fragment_ht_connection_bt_wifi, null, false, component);
  }

  @NonNull
  public static FragmentHtConnectionBtWifiBinding bind(@NonNull View view) {
    // Uses the default component, then binds through the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHtConnectionBtWifiBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding's static bind is given this layout's id. The cast assumes the view was
    // inflated from this layout, so that the library returns this type.
    return (FragmentHtConnectionBtWifiBinding)bind(component, view, R.layout.fragment_ht_connection_bt_wifi);
  }
}
