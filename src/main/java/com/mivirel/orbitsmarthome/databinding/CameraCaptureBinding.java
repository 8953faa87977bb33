/*
 * Binds the camera_capture layout, whose ConstraintLayout root holds a GraphicOverlay, a
 * CameraSourcePreview and an ImageView. The preview layout field is not looked up by id but is the
 * root itself, so getRoot and cameraPreviewLayout return the same object. The inflate overloads
 * feed the root to bind, which fails with a NullPointerException naming the first id it cannot
 * find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.camera.CameraSourcePreview;
import com.mivirel.orbitsmarthome.camera.GraphicOverlay;

public final class CameraCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GraphicOverlay cameraImageOverlay;

  @NonNull
  public final CameraSourcePreview cameraPreview;

  @NonNull
  public final ConstraintLayout cameraPreviewLayout;

  @NonNull
  public final ImageView floodSensorQRCodeImage;

  private CameraCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull GraphicOverlay cameraImageOverlay, @NonNull CameraSourcePreview cameraPreview,
      @NonNull ConstraintLayout cameraPreviewLayout, @NonNull ImageView floodSensorQRCodeImage) {
    this.rootView = rootView;
    this.cameraImageOverlay = cameraImageOverlay;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewLayout = cameraPreviewLayout;
    this.floodSensorQRCodeImage = floodSensorQRCodeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the root, which is also cameraPreviewLayout, is what comes back
    // and is passed to bind.
    View root = inflater.inflate(R.layout.camera_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraCaptureBinding bind(@NonNull View rootView) {
    // Only three ids pass through here; the preview layout skips the lookup and so can never be
    // the id named in the failure message.
    int id;
    missingId: {
      id = R.id.camera_image_overlay;
      // The cast requires this id to hold a GraphicOverlay; any other view type throws
      // ClassCastException before the null check.
      GraphicOverlay cameraImageOverlay = (GraphicOverlay) rootView.findViewById(id);
      if (cameraImageOverlay == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      CameraSourcePreview cameraPreview = (CameraSourcePreview) rootView.findViewById(id);
      if (cameraPreview == null) {
        break missingId;
      }

      // The root view itself is the preview layout.
      ConstraintLayout cameraPreviewLayout = (ConstraintLayout) rootView;

      id = R.id.flood_sensor_q_r_code_image;
      ImageView floodSensorQRCodeImage = (ImageView) rootView.findViewById(id);
      if (floodSensorQRCodeImage == null) {
        break missingId;
      }

      // rootView and cameraPreviewLayout are the same reference, passed twice.
      return new CameraCaptureBinding((ConstraintLayout) rootView, cameraImageOverlay, cameraPreview,
          cameraPreviewLayout, floodSensorQRCodeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
