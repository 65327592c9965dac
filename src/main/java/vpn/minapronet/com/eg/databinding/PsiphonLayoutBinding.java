/*
 * Binds a view tree inflated from the psiphon_layout resource and exposes its root LinearLayout
 * and twenty-two child views as final fields. Callers can then read the widgets without doing
 * their own id lookups. Both inflate overloads end in bind. bind resolves every child by id and
 * either builds the binding or throws an exception naming the first id it could not find.
 * Instances are created only inside bind, after every lookup has succeeded, so no field of an
 * existing binding is null. The class adds no listeners and holds no state beyond these view
 * references.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;

public final class PsiphonLayoutBinding implements ViewBinding {
  /**
   * Private and handed out through getRoot. It holds the view passed to bind, cast to
   * LinearLayout, so a layout whose top element is another type fails with ClassCastException in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbUpstreamProxyAuth;

  @NonNull
  public final CheckBox cbUpstreamProxyHeaders;

  /**
   * Text inputs come in pairs. The TextInputEditText carries the text, and the TextInputLayout is
   * the Material wrapper around it, where hints and error messages are shown.
   */
  @NonNull
  public final TextInputEditText psiphonAuthEditText;

  @NonNull
  public final TextInputLayout psiphonAuthTextInputLayout;

  /**
   * Neither spinner gets an adapter or listener from this class, so their items and selection
   * handling come from the layout or from whoever holds the binding.
   */
  @NonNull
  public final Spinner psiphonProtocolSpinner;

  @NonNull
  public final Spinner psiphonRegionSpinner;

  @NonNull
  public final TextInputEditText psiphonServerEntryEditText;

  @NonNull
  public final TextInputLayout psiphonServerEntryTextInputLayout;

  /**
   * The switch and the three container layouts are plain references. Any showing or hiding of the
   * containers in response to the switch or check boxes is done outside this class.
   */
  @NonNull
  public final Switch switchUpstreamProxy;

  @NonNull
  public final LinearLayout upstreamProxyAuthContainer;

  @NonNull
  public final LinearLayout upstreamProxyContainer;

  @NonNull
  public final LinearLayout upstreamProxyHeadersContainer;

  @NonNull
  public final TextInputEditText upstreamProxyHeadersEditText;

  @NonNull
  public final TextInputLayout upstreamProxyHeadersLayout;

  @NonNull
  public final TextInputEditText upstreamProxyHostEditText;

  @NonNull
  public final TextInputLayout upstreamProxyHostLayout;

  @NonNull
  public final TextInputEditText upstreamProxyPasswordEditText;

  @NonNull
  public final TextInputLayout upstreamProxyPasswordLayout;

  @NonNull
  public final TextInputEditText upstreamProxyPortEditText;

  @NonNull
  public final TextInputLayout upstreamProxyPortLayout;

  @NonNull
  public final TextInputEditText upstreamProxyUsernameEditText;

  @NonNull
  public final TextInputLayout upstreamProxyUsernameLayout;

  /**
   * Private, so a binding can only come from bind. The arguments follow field order and are stored
   * without checks because bind has already rejected nulls.
   */
  private PsiphonLayoutBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbUpstreamProxyAuth,
      @NonNull CheckBox cbUpstreamProxyHeaders, @NonNull TextInputEditText psiphonAuthEditText,
      @NonNull TextInputLayout psiphonAuthTextInputLayout, @NonNull Spinner psiphonProtocolSpinner,
      @NonNull Spinner psiphonRegionSpinner, @NonNull TextInputEditText psiphonServerEntryEditText,
      @NonNull TextInputLayout psiphonServerEntryTextInputLayout, @NonNull Switch switchUpstreamProxy,
      @NonNull LinearLayout upstreamProxyAuthContainer, @NonNull LinearLayout upstreamProxyContainer,
      @NonNull LinearLayout upstreamProxyHeadersContainer,
      @NonNull TextInputEditText upstreamProxyHeadersEditText,
      @NonNull TextInputLayout upstreamProxyHeadersLayout,
      @NonNull TextInputEditText upstreamProxyHostEditText,
      @NonNull TextInputLayout upstreamProxyHostLayout,
      @NonNull TextInputEditText upstreamProxyPasswordEditText,
      @NonNull TextInputLayout upstreamProxyPasswordLayout,
      @NonNull TextInputEditText upstreamProxyPortEditText,
      @NonNull TextInputLayout upstreamProxyPortLayout,
      @NonNull TextInputEditText upstreamProxyUsernameEditText,
      @NonNull TextInputLayout upstreamProxyUsernameLayout) {
    this.rootView = rootView;
    this.cbUpstreamProxyAuth = cbUpstreamProxyAuth;
    this.cbUpstreamProxyHeaders = cbUpstreamProxyHeaders;
    this.psiphonAuthEditText = psiphonAuthEditText;
    this.psiphonAuthTextInputLayout = psiphonAuthTextInputLayout;
    this.psiphonProtocolSpinner = psiphonProtocolSpinner;
    this.psiphonRegionSpinner = psiphonRegionSpinner;
    this.psiphonServerEntryEditText = psiphonServerEntryEditText;
    this.psiphonServerEntryTextInputLayout = psiphonServerEntryTextInputLayout;
    this.switchUpstreamProxy = switchUpstreamProxy;
    this.upstreamProxyAuthContainer = upstreamProxyAuthContainer;
    this.upstreamProxyContainer = upstreamProxyContainer;
    this.upstreamProxyHeadersContainer = upstreamProxyHeadersContainer;
    this.upstreamProxyHeadersEditText = upstreamProxyHeadersEditText;
    this.upstreamProxyHeadersLayout = upstreamProxyHeadersLayout;
    this.upstreamProxyHostEditText = upstreamProxyHostEditText;
    this.upstreamProxyHostLayout = upstreamProxyHostLayout;
    this.upstreamProxyPasswordEditText = upstreamProxyPasswordEditText;
    this.upstreamProxyPasswordLayout = upstreamProxyPasswordLayout;
    this.upstreamProxyPortEditText = upstreamProxyPortEditText;
    this.upstreamProxyPortLayout = upstreamProxyPortLayout;
    this.upstreamProxyUsernameEditText = upstreamProxyUsernameEditText;
    this.upstreamProxyUsernameLayout = upstreamProxyUsernameLayout;
  }

  /**
   * Returns the exact view bind received. The return type is narrowed from ViewBinding's View, so
   * callers get a LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater ignores the root element's layout_ attributes, so the root
   * gets no layout params until it is added to a container.
   */
  @NonNull
  public static PsiphonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsiphonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always declined here, even when attachToParent is true. Passing parent still
    // lets the inflater build fitting layout params. If the inflater attached the view itself, it
    // would return the parent instead of the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.psiphon_layout, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a view is missing, the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the root's descendants but not the root itself, and it
   * returns null when rootView is not a ViewGroup. In that case the first lookup already fails.
   */
  @NonNull
  public static PsiphonLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // break missingId leaves the block and skips the return, with id still holding the lookup that
    // failed. For example, if the host edit text is absent, id is
    // R.id.upstream_proxy_host_editText, no later lookup runs, and the exception names that id.
    missingId: {
      // Lookups run in alphabetical id order. When several views are absent, the message names the
      // first in this order, not the first in the layout.
      id = R.id.cb_upstream_proxy_auth;
      CheckBox cbUpstreamProxyAuth = ViewBindings.findChildViewById(rootView, id);
      if (cbUpstreamProxyAuth == null) {
        break missingId;
      }

      id = R.id.cb_upstream_proxy_headers;
      CheckBox cbUpstreamProxyHeaders = ViewBindings.findChildViewById(rootView, id);
      if (cbUpstreamProxyHeaders == null) {
        break missingId;
      }

      id = R.id.psiphon_auth_editText;
      TextInputEditText psiphonAuthEditText = ViewBindings.findChildViewById(rootView, id);
      if (psiphonAuthEditText == null) {
        break missingId;
      }

      id = R.id.psiphon_auth_textInputLayout;
      TextInputLayout psiphonAuthTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (psiphonAuthTextInputLayout == null) {
        break missingId;
      }

      id = R.id.psiphon_protocol_spinner;
      Spinner psiphonProtocolSpinner = ViewBindings.findChildViewById(rootView, id);
      if (psiphonProtocolSpinner == null) {
        break missingId;
      }

      id = R.id.psiphon_region_spinner;
      Spinner psiphonRegionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (psiphonRegionSpinner == null) {
        break missingId;
      }

      id = R.id.psiphon_server_entry_editText;
      TextInputEditText psiphonServerEntryEditText = ViewBindings.findChildViewById(rootView, id);
      if (psiphonServerEntryEditText == null) {
        break missingId;
      }

      id = R.id.psiphon_server_entry_textInputLayout;
      TextInputLayout psiphonServerEntryTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (psiphonServerEntryTextInputLayout == null) {
        break missingId;
      }

      id = R.id.switch_upstream_proxy;
      // The result type comes from the assignment. If the layout puts a different widget class
      // under this id, the assignment throws ClassCastException instead of taking the missing-id
      // path.
      Switch switchUpstreamProxy = ViewBindings.findChildViewById(rootView, id);
      if (switchUpstreamProxy == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_auth_container;
      LinearLayout upstreamProxyAuthContainer = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyAuthContainer == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_container;
      LinearLayout upstreamProxyContainer = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyContainer == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_headers_container;
      LinearLayout upstreamProxyHeadersContainer = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyHeadersContainer == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_headers_editText;
      TextInputEditText upstreamProxyHeadersEditText = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyHeadersEditText == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_headers_layout;
      TextInputLayout upstreamProxyHeadersLayout = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyHeadersLayout == null) {
        break missingId;
      }

      // The proxy host, password, port and username inputs are each found as an edit text plus its
      // layout. A missing wrapper fails on its own, even when its edit text was found.
      id = R.id.upstream_proxy_host_editText;
      TextInputEditText upstreamProxyHostEditText = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyHostEditText == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_host_layout;
      TextInputLayout upstreamProxyHostLayout = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyHostLayout == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_password_editText;
      TextInputEditText upstreamProxyPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyPasswordEditText == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_password_layout;
      TextInputLayout upstreamProxyPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyPasswordLayout == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_port_editText;
      TextInputEditText upstreamProxyPortEditText = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyPortEditText == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_port_layout;
      TextInputLayout upstreamProxyPortLayout = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyPortLayout == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_username_editText;
      TextInputEditText upstreamProxyUsernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyUsernameEditText == null) {
        break missingId;
      }

      id = R.id.upstream_proxy_username_layout;
      TextInputLayout upstreamProxyUsernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (upstreamProxyUsernameLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null views.
      return new PsiphonLayoutBinding((LinearLayout) rootView, cbUpstreamProxyAuth,
          cbUpstreamProxyHeaders, psiphonAuthEditText, psiphonAuthTextInputLayout,
          psiphonProtocolSpinner, psiphonRegionSpinner, psiphonServerEntryEditText,
          psiphonServerEntryTextInputLayout, switchUpstreamProxy, upstreamProxyAuthContainer,
          upstreamProxyContainer, upstreamProxyHeadersContainer, upstreamProxyHeadersEditText,
          upstreamProxyHeadersLayout, upstreamProxyHostEditText, upstreamProxyHostLayout,
          upstreamProxyPasswordEditText, upstreamProxyPasswordLayout, upstreamProxyPortEditText,
          upstreamProxyPortLayout, upstreamProxyUsernameEditText, upstreamProxyUsernameLayout);
    }
    // Reached only through break. getResourceName gives the name in package:type/entry form, so
    // the message identifies the exact id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so a caller never holds one with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
