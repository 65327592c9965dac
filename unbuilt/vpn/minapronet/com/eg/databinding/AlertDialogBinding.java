/*
 * Binds the alert_dialog layout to typed, final fields, including view classes from the SweetAlert
 * and materialish-progress libraries. inflate builds the tree and hands its root to bind, which
 * looks up fifteen child views by id. bind throws a NullPointerException that names the first
 * child it cannot find; otherwise it builds the binding around the NestedScrollView root. Every
 * field is non-null once the object exists, and all of them refer to that one view tree.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.pedant.SweetAlert.widget.SuccessTickView;

import com.pnikosis.materialishprogress.ProgressWheel;

import vpn.minapronet.com.eg.R;

public final class AlertDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView customImage;

  @NonNull
  public final FrameLayout errorFrame;

  @NonNull
  public final ImageView errorX;

  @NonNull
  public final LinearLayout loading;

  /**
   * Typed as plain View, so any widget class with this id passes bind's lookup.
   */
  @NonNull
  public final View maskLeft;

  @NonNull
  public final View maskRight;

  @NonNull
  public final FrameLayout progressDialog;

  /**
   * A library view class; if the view with this id is of another class, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final FrameLayout successFrame;

  @NonNull
  public final SuccessTickView successTick;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout warningFrame;

  /**
   * Private so that instances come only from bind, after all fifteen lookups have succeeded.
   */
  private AlertDialogBinding(@NonNull NestedScrollView rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView contentText, @NonNull ImageView customImage,
      @NonNull FrameLayout errorFrame, @NonNull ImageView errorX, @NonNull LinearLayout loading,
      @NonNull View maskLeft, @NonNull View maskRight, @NonNull FrameLayout progressDialog,
      @NonNull ProgressWheel progressWheel, @NonNull FrameLayout successFrame,
      @NonNull SuccessTickView successTick, @NonNull TextView titleText,
      @NonNull FrameLayout warningFrame) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.contentText = contentText;
    this.customImage = customImage;
    this.errorFrame = errorFrame;
    this.errorX = errorX;
    this.loading = loading;
    this.maskLeft = maskLeft;
    this.maskRight = maskRight;
    this.progressDialog = progressDialog;
    this.progressWheel = progressWheel;
    this.successFrame = successFrame;
    this.successTick = successTick;
    this.titleText = titleText;
    this.warningFrame = warningFrame;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own top view, which bind casts to NestedScrollView,
    // rather than the parent.
    View root = inflater.inflate(R.layout.alert_dialog, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the NestedScrollView root of alert_dialog. The lookups run in a fixed order,
   * and the cast to NestedScrollView happens only after all of them succeed.
   */
  @NonNull
  public static AlertDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds the one reported.
    int id;
    missingId: {
      // id is updated before each lookup. If progressWheel is missing, the ten lookups before it
      // have passed, id equals R.id.progressWheel, and that is the id the exception reports.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.custom_image;
      ImageView customImage = ViewBindings.findChildViewById(rootView, id);
      if (customImage == null) {
        break missingId;
      }

      id = R.id.error_frame;
      FrameLayout errorFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorFrame == null) {
        break missingId;
      }

      id = R.id.error_x;
      ImageView errorX = ViewBindings.findChildViewById(rootView, id);
      if (errorX == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.mask_left;
      View maskLeft = ViewBindings.findChildViewById(rootView, id);
      if (maskLeft == null) {
        break missingId;
      }

      id = R.id.mask_right;
      View maskRight = ViewBindings.findChildViewById(rootView, id);
      if (maskRight == null) {
        break missingId;
      }

      id = R.id.progress_dialog;
      FrameLayout progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.success_frame;
      FrameLayout successFrame = ViewBindings.findChildViewById(rootView, id);
      if (successFrame == null) {
        break missingId;
      }

      id = R.id.successTick;
      // A view with this id that is not a SuccessTickView throws ClassCastException here rather
      // than breaking to the missing-view path.
      SuccessTickView successTick = ViewBindings.findChildViewById(rootView, id);
      if (successTick == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.warning_frame;
      FrameLayout warningFrame = ViewBindings.findChildViewById(rootView, id);
      if (warningFrame == null) {
        break missingId;
      }

      // A root of any class other than NestedScrollView throws ClassCastException at this cast.
      return new AlertDialogBinding((NestedScrollView) rootView, cancelButton, confirmButton,
          contentText, customImage, errorFrame, errorX, loading, maskLeft, maskRight, progressDialog,
          progressWheel, successFrame, successTick, titleText, warningFrame);
    }
    // Turns the numeric id into its package:type/entry resource name, so the message names the
    // view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
