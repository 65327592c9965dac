/*
 * Holds typed references to every view of the dialog_add_server layout: twelve TextInputEditText
 * fields, each paired with a TextInputLayout field of matching name, under a LinearLayout root.
 * Instances come only from bind, reached directly or through either inflate overload. bind
 * resolves all twenty-four children one by one and builds the object only when every lookup
 * succeeds. Otherwise it throws at once, naming the first missing resource. This means any
 * instance a caller holds has every field set.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;

public final class DialogAddServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each input_* field has a layout_* partner below, for example inputHost and layoutHost, so a
   * caller can reach the edit text and its surrounding layout independently.
   */
  @NonNull
  public final TextInputEditText inputFlag;

  @NonNull
  public final TextInputEditText inputHost;

  @NonNull
  public final TextInputEditText inputInfo;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputEditText inputPortDirect;

  @NonNull
  public final TextInputEditText inputPortDropbear;

  @NonNull
  public final TextInputEditText inputPortSSL;

  @NonNull
  public final TextInputEditText inputPubKey;

  @NonNull
  public final TextInputEditText inputSlowDNSNS;

  @NonNull
  public final TextInputEditText inputSlowDnsPubkey;

  @NonNull
  public final TextInputEditText inputUsername;

  @NonNull
  public final TextInputLayout layoutFlag;

  @NonNull
  public final TextInputLayout layoutHost;

  @NonNull
  public final TextInputLayout layoutInfo;

  @NonNull
  public final TextInputLayout layoutName;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final TextInputLayout layoutPortDirect;

  @NonNull
  public final TextInputLayout layoutPortDropbear;

  @NonNull
  public final TextInputLayout layoutPortSSL;

  @NonNull
  public final TextInputLayout layoutPubKey;

  @NonNull
  public final TextInputLayout layoutSlowDNSNS;

  @NonNull
  public final TextInputLayout layoutSlowDnsPubkey;

  @NonNull
  public final TextInputLayout layoutUsername;

  /**
   * The constructor is private, so the only path to it is bind, which checks each argument first.
   * The parameter order must match the call in bind exactly. All twelve inputs share one type and
   * all twelve layouts share another, so swapping two arguments would still compile but would
   * store the wrong views.
   */
  private DialogAddServerBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText inputFlag,
      @NonNull TextInputEditText inputHost, @NonNull TextInputEditText inputInfo,
      @NonNull TextInputEditText inputName, @NonNull TextInputEditText inputPassword,
      @NonNull TextInputEditText inputPortDirect, @NonNull TextInputEditText inputPortDropbear,
      @NonNull TextInputEditText inputPortSSL, @NonNull TextInputEditText inputPubKey,
      @NonNull TextInputEditText inputSlowDNSNS, @NonNull TextInputEditText inputSlowDnsPubkey,
      @NonNull TextInputEditText inputUsername, @NonNull TextInputLayout layoutFlag,
      @NonNull TextInputLayout layoutHost, @NonNull TextInputLayout layoutInfo,
      @NonNull TextInputLayout layoutName, @NonNull TextInputLayout layoutPassword,
      @NonNull TextInputLayout layoutPortDirect, @NonNull TextInputLayout layoutPortDropbear,
      @NonNull TextInputLayout layoutPortSSL, @NonNull TextInputLayout layoutPubKey,
      @NonNull TextInputLayout layoutSlowDNSNS, @NonNull TextInputLayout layoutSlowDnsPubkey,
      @NonNull TextInputLayout layoutUsername) {
    this.rootView = rootView;
    this.inputFlag = inputFlag;
    this.inputHost = inputHost;
    this.inputInfo = inputInfo;
    this.inputName = inputName;
    this.inputPassword = inputPassword;
    this.inputPortDirect = inputPortDirect;
    this.inputPortDropbear = inputPortDropbear;
    this.inputPortSSL = inputPortSSL;
    this.inputPubKey = inputPubKey;
    this.inputSlowDNSNS = inputSlowDNSNS;
    this.inputSlowDnsPubkey = inputSlowDnsPubkey;
    this.inputUsername = inputUsername;
    this.layoutFlag = layoutFlag;
    this.layoutHost = layoutHost;
    this.layoutInfo = layoutInfo;
    this.layoutName = layoutName;
    this.layoutPassword = layoutPassword;
    this.layoutPortDirect = layoutPortDirect;
    this.layoutPortDropbear = layoutPortDropbear;
    this.layoutPortSSL = layoutPortSSL;
    this.layoutPubKey = layoutPubKey;
    this.layoutSlowDNSNS = layoutSlowDNSNS;
    this.layoutSlowDnsPubkey = layoutSlowDnsPubkey;
    this.layoutUsername = layoutUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddServerBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload creates a root with no parent, so the inflater has no parent from which to
    // derive layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params suited to it. Attaching is done by
    // hand afterwards, so the returned root is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.dialog_add_server, parent, false);
    // When attachToParent is true with a null parent, addView throws NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddServerBinding bind(@NonNull View rootView) {
    // id always holds the resource currently being looked up, so after a break it still names the
    // view that was missing.
    int id;
    // The labeled block gives every failed lookup a single exit. Each null result breaks out,
    // skipping the constructor call, and control falls through to the exception that follows the
    // block.
    missingId: {
      // Lookups run in a fixed order, inputs first and then layouts. When several views are
      // missing, only the first one in this order is reported.
      id = R.id.input_flag;
      TextInputEditText inputFlag = ViewBindings.findChildViewById(rootView, id);
      if (inputFlag == null) {
        break missingId;
      }

      id = R.id.input_host;
      TextInputEditText inputHost = ViewBindings.findChildViewById(rootView, id);
      if (inputHost == null) {
        break missingId;
      }

      id = R.id.input_info;
      TextInputEditText inputInfo = ViewBindings.findChildViewById(rootView, id);
      if (inputInfo == null) {
        break missingId;
      }

      id = R.id.input_name;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_port_direct;
      TextInputEditText inputPortDirect = ViewBindings.findChildViewById(rootView, id);
      if (inputPortDirect == null) {
        break missingId;
      }

      id = R.id.input_port_dropbear;
      TextInputEditText inputPortDropbear = ViewBindings.findChildViewById(rootView, id);
      if (inputPortDropbear == null) {
        break missingId;
      }

      id = R.id.input_port_SSL;
      TextInputEditText inputPortSSL = ViewBindings.findChildViewById(rootView, id);
      if (inputPortSSL == null) {
        break missingId;
      }

      id = R.id.input_pub_key;
      TextInputEditText inputPubKey = ViewBindings.findChildViewById(rootView, id);
      if (inputPubKey == null) {
        break missingId;
      }

      id = R.id.input_slow_dns_NS;
      TextInputEditText inputSlowDNSNS = ViewBindings.findChildViewById(rootView, id);
      if (inputSlowDNSNS == null) {
        break missingId;
      }

      id = R.id.input_slow_dns_pubkey;
      TextInputEditText inputSlowDnsPubkey = ViewBindings.findChildViewById(rootView, id);
      if (inputSlowDnsPubkey == null) {
        break missingId;
      }

      id = R.id.input_username;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      // From here the TextInputLayout partners are resolved. If an id names a view of another
      // class, the assignment throws ClassCastException instead of reaching the missing-id path.
      id = R.id.layout_flag;
      TextInputLayout layoutFlag = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlag == null) {
        break missingId;
      }

      id = R.id.layout_host;
      TextInputLayout layoutHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutHost == null) {
        break missingId;
      }

      id = R.id.layout_info;
      TextInputLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layout_name;
      TextInputLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layout_password;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layout_port_direct;
      TextInputLayout layoutPortDirect = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortDirect == null) {
        break missingId;
      }

      id = R.id.layout_port_dropbear;
      TextInputLayout layoutPortDropbear = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortDropbear == null) {
        break missingId;
      }

      id = R.id.layout_port_SSL;
      TextInputLayout layoutPortSSL = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortSSL == null) {
        break missingId;
      }

      id = R.id.layout_pub_key;
      TextInputLayout layoutPubKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutPubKey == null) {
        break missingId;
      }

      id = R.id.layout_slow_dns_NS;
      TextInputLayout layoutSlowDNSNS = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlowDNSNS == null) {
        break missingId;
      }

      id = R.id.layout_slow_dns_pubkey;
      TextInputLayout layoutSlowDnsPubkey = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlowDnsPubkey == null) {
        break missingId;
      }

      id = R.id.layout_username;
      TextInputLayout layoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsername == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A layout with a different root type fails here even if
      // all twenty-four children were found.
      return new DialogAddServerBinding((LinearLayout) rootView, inputFlag, inputHost, inputInfo,
          inputName, inputPassword, inputPortDirect, inputPortDropbear, inputPortSSL, inputPubKey,
          inputSlowDNSNS, inputSlowDnsPubkey, inputUsername, layoutFlag, layoutHost, layoutInfo,
          layoutName, layoutPassword, layoutPortDirect, layoutPortDropbear, layoutPortSSL,
          layoutPubKey, layoutSlowDNSNS, layoutSlowDnsPubkey, layoutUsername);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means bind and inflate never hand back a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
