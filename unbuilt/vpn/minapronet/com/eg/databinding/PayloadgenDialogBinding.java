/*
 * Binds the payloadgen_dialog layout: a ScrollView root holding eleven check boxes, three
 * spinners, three radio buttons and one text input, all required. inflate builds the view tree and
 * passes its root to bind. bind looks up the eighteen children in a fixed order and throws on the
 * first one not found. Only when all are present does the private constructor run, and callers
 * then read the widgets straight from public final fields that never change afterwards.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import vpn.minapronet.com.eg.R;

public final class PayloadgenDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The eleven cb fields are plain check box references; their checked state lives in the views,
   * not in this binding.
   */
  @NonNull
  public final CheckBox cbBack;

  @NonNull
  public final CheckBox cbDual;

  @NonNull
  public final CheckBox cbForward;

  @NonNull
  public final CheckBox cbFront;

  @NonNull
  public final CheckBox cbKeep;

  @NonNull
  public final CheckBox cbOnline;

  @NonNull
  public final CheckBox cbRaw;

  @NonNull
  public final CheckBox cbReferer;

  @NonNull
  public final CheckBox cbReverse;

  @NonNull
  public final CheckBox cbRotate;

  @NonNull
  public final CheckBox cbUser;

  /**
   * Only the view reference is kept; adapters and selection for the three spinners are set by the
   * caller.
   */
  @NonNull
  public final Spinner injectSpin;

  @NonNull
  public final TextInputEditText paygenEditText;

  /**
   * The three radio buttons are bound one by one; any grouping between them comes from the layout,
   * not from this class.
   */
  @NonNull
  public final RadioButton rDirect;

  @NonNull
  public final RadioButton rNormal;

  @NonNull
  public final RadioButton rSplit;

  @NonNull
  public final Spinner requestSpin;

  @NonNull
  public final Spinner splitSpin;

  /**
   * Private: instances come only from bind, after all eighteen lookups have succeeded.
   */
  private PayloadgenDialogBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbBack,
      @NonNull CheckBox cbDual, @NonNull CheckBox cbForward, @NonNull CheckBox cbFront,
      @NonNull CheckBox cbKeep, @NonNull CheckBox cbOnline, @NonNull CheckBox cbRaw,
      @NonNull CheckBox cbReferer, @NonNull CheckBox cbReverse, @NonNull CheckBox cbRotate,
      @NonNull CheckBox cbUser, @NonNull Spinner injectSpin,
      @NonNull TextInputEditText paygenEditText, @NonNull RadioButton rDirect,
      @NonNull RadioButton rNormal, @NonNull RadioButton rSplit, @NonNull Spinner requestSpin,
      @NonNull Spinner splitSpin) {
    this.rootView = rootView;
    this.cbBack = cbBack;
    this.cbDual = cbDual;
    this.cbForward = cbForward;
    this.cbFront = cbFront;
    this.cbKeep = cbKeep;
    this.cbOnline = cbOnline;
    this.cbRaw = cbRaw;
    this.cbReferer = cbReferer;
    this.cbReverse = cbReverse;
    this.cbRotate = cbRotate;
    this.cbUser = cbUser;
    this.injectSpin = injectSpin;
    this.paygenEditText = paygenEditText;
    this.rDirect = rDirect;
    this.rNormal = rNormal;
    this.rSplit = rSplit;
    this.requestSpin = requestSpin;
    this.splitSpin = splitSpin;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PayloadgenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayloadgenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the ScrollView itself; with attachToParent true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.payloadgen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayloadgenDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, then breaks out of this block when the view is
    // absent, leaving id pointing at the view that failed.
    missingId: {
      // This order is the order of reporting: if cbKeep is missing, bind finds the four check
      // boxes before it, stops at cbKeep, never checks the thirteen views after it, and the
      // message names cbKeep.
      id = R.id.cbBack;
      CheckBox cbBack = ViewBindings.findChildViewById(rootView, id);
      if (cbBack == null) {
        break missingId;
      }

      id = R.id.cbDual;
      CheckBox cbDual = ViewBindings.findChildViewById(rootView, id);
      if (cbDual == null) {
        break missingId;
      }

      id = R.id.cbForward;
      CheckBox cbForward = ViewBindings.findChildViewById(rootView, id);
      if (cbForward == null) {
        break missingId;
      }

      id = R.id.cbFront;
      CheckBox cbFront = ViewBindings.findChildViewById(rootView, id);
      if (cbFront == null) {
        break missingId;
      }

      id = R.id.cbKeep;
      CheckBox cbKeep = ViewBindings.findChildViewById(rootView, id);
      if (cbKeep == null) {
        break missingId;
      }

      id = R.id.cbOnline;
      CheckBox cbOnline = ViewBindings.findChildViewById(rootView, id);
      if (cbOnline == null) {
        break missingId;
      }

      id = R.id.cbRaw;
      CheckBox cbRaw = ViewBindings.findChildViewById(rootView, id);
      if (cbRaw == null) {
        break missingId;
      }

      id = R.id.cbReferer;
      CheckBox cbReferer = ViewBindings.findChildViewById(rootView, id);
      if (cbReferer == null) {
        break missingId;
      }

      id = R.id.cbReverse;
      CheckBox cbReverse = ViewBindings.findChildViewById(rootView, id);
      if (cbReverse == null) {
        break missingId;
      }

      id = R.id.cbRotate;
      CheckBox cbRotate = ViewBindings.findChildViewById(rootView, id);
      if (cbRotate == null) {
        break missingId;
      }

      id = R.id.cbUser;
      CheckBox cbUser = ViewBindings.findChildViewById(rootView, id);
      if (cbUser == null) {
        break missingId;
      }

      id = R.id.injectSpin;
      Spinner injectSpin = ViewBindings.findChildViewById(rootView, id);
      if (injectSpin == null) {
        break missingId;
      }

      id = R.id.paygenEditText;
      // The generic lookup takes its type from this assignment, so a view with this ID of another
      // type fails with ClassCastException rather than the missing-view message.
      TextInputEditText paygenEditText = ViewBindings.findChildViewById(rootView, id);
      if (paygenEditText == null) {
        break missingId;
      }

      id = R.id.rDirect;
      RadioButton rDirect = ViewBindings.findChildViewById(rootView, id);
      if (rDirect == null) {
        break missingId;
      }

      id = R.id.rNormal;
      RadioButton rNormal = ViewBindings.findChildViewById(rootView, id);
      if (rNormal == null) {
        break missingId;
      }

      id = R.id.rSplit;
      RadioButton rSplit = ViewBindings.findChildViewById(rootView, id);
      if (rSplit == null) {
        break missingId;
      }

      id = R.id.requestSpin;
      Spinner requestSpin = ViewBindings.findChildViewById(rootView, id);
      if (requestSpin == null) {
        break missingId;
      }

      id = R.id.splitSpin;
      Spinner splitSpin = ViewBindings.findChildViewById(rootView, id);
      if (splitSpin == null) {
        break missingId;
      }

      // The root cast needs a ScrollView; any other root type throws ClassCastException here, even
      // after all children are found.
      return new PayloadgenDialogBinding((ScrollView) rootView, cbBack, cbDual, cbForward, cbFront,
          cbKeep, cbOnline, cbRaw, cbReferer, cbReverse, cbRotate, cbUser, injectSpin,
          paygenEditText, rDirect, rNormal, rSplit, requestSpin, splitSpin);
    }
    // getResourceName gives the ID's readable resource name, so the thrown NullPointerException
    // carries that name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
