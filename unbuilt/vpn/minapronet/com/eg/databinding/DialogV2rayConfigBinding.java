/*
 * Binds the views of the dialog_v2ray_config layout, a form rooted in a NestedScrollView, to typed
 * final fields. Either inflate overload builds the view tree and passes its root to bind, and bind
 * can also be called on a tree inflated elsewhere. bind looks up each of the 49 child views by
 * resource ID in a fixed order and builds the object only if all of them are present, so a
 * returned instance never holds a null view. The first absent ID aborts the whole lookup with a
 * NullPointerException that names that ID.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;

/**
 * Holds no state beyond the view references handed to its constructor. Every field is final and
 * assigned once, so the references stay tied to the tree that was bound and are never looked up
 * again.
 */
public final class DialogV2rayConfigBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, whose NestedScrollView return type lets callers use
   * scroll-view methods without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Most fields come in pairs: an editable Input and the TextInputLayout that holds it, each
   * looked up by its own ID. Reading or writing text uses the Input, while the Layout is the view
   * that carries TextInputLayout features such as hint and error display.
   */
  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputLayout addressLayout;

  /**
   * A bare CheckBox with no wrapping layout, so its state is read through isChecked rather than as
   * text.
   */
  @NonNull
  public final CheckBox allowInsecureCheckbox;

  @NonNull
  public final TextInputEditText alpnInput;

  @NonNull
  public final TextInputLayout alpnLayout;

  @NonNull
  public final TextInputEditText alterIdInput;

  @NonNull
  public final TextInputLayout alterIdLayout;

  /**
   * cancelButton and saveButton use the Material library's MaterialButton, unlike the watch-ad
   * binding, which imports a MaterialButton class from the app's own views package.
   */
  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Unlike the TextInputEditText inputs, the encryption, fingerprint, flow, protocolType and
   * transport inputs are AutoCompleteTextView, which can show a suggestion list from an adapter.
   * Each of them still has a TextInputLayout partner.
   */
  @NonNull
  public final AutoCompleteTextView encryptionInput;

  @NonNull
  public final TextInputLayout encryptionLayout;

  @NonNull
  public final AutoCompleteTextView fingerprintInput;

  @NonNull
  public final TextInputLayout fingerprintLayout;

  @NonNull
  public final AutoCompleteTextView flowInput;

  @NonNull
  public final TextInputLayout flowLayout;

  @NonNull
  public final TextInputEditText headerHostInput;

  @NonNull
  public final TextInputLayout headerHostLayout;

  @NonNull
  public final TextInputEditText pathInput;

  @NonNull
  public final TextInputLayout pathLayout;

  @NonNull
  public final TextInputEditText portInput;

  @NonNull
  public final TextInputLayout portLayout;

  @NonNull
  public final AutoCompleteTextView protocolTypeInput;

  @NonNull
  public final TextInputLayout protocolTypeLayout;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextInputEditText serviceNameInput;

  @NonNull
  public final TextInputLayout serviceNameLayout;

  @NonNull
  public final TextInputEditText sniHostInput;

  @NonNull
  public final TextInputLayout sniHostLayout;

  /**
   * Like allowInsecureCheckbox, a bare CheckBox with no paired Layout field.
   */
  @NonNull
  public final CheckBox tlsCheckbox;

  @NonNull
  public final AutoCompleteTextView transportInput;

  @NonNull
  public final TextInputLayout transportLayout;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final TextInputLayout usernameLayout;

  @NonNull
  public final TextInputEditText uuidInput;

  @NonNull
  public final TextInputLayout uuidLayout;

  /**
   * Fields prefixed wg are bound the same way as the rest. bind requires all of them, so they must
   * exist in the layout even when they are set to be hidden.
   */
  @NonNull
  public final TextInputEditText wgLocalAddressInput;

  @NonNull
  public final TextInputLayout wgLocalAddressLayout;

  @NonNull
  public final TextInputEditText wgMtuInput;

  @NonNull
  public final TextInputLayout wgMtuLayout;

  /**
   * Bound as a plain LinearLayout container rather than an input, so only ViewGroup and
   * LinearLayout methods apply to it without a cast.
   */
  @NonNull
  public final LinearLayout wgMtuReservedLayout;

  @NonNull
  public final TextInputEditText wgPreSharedKeyInput;

  @NonNull
  public final TextInputLayout wgPreSharedKeyLayout;

  @NonNull
  public final TextInputEditText wgPrivateKeyInput;

  @NonNull
  public final TextInputLayout wgPrivateKeyLayout;

  @NonNull
  public final TextInputEditText wgPublicKeyInput;

  @NonNull
  public final TextInputLayout wgPublicKeyLayout;

  @NonNull
  public final TextInputEditText wgReservedInput;

  @NonNull
  public final TextInputLayout wgReservedLayout;

  /**
   * The last field in the alphabetical order that the constructor parameters and the bind lookups
   * also follow.
   */
  @NonNull
  public final TextView wireguardSectionHeader;

  /**
   * Only bind calls this private constructor. Many neighbouring parameters share a type,
   * alternating TextInputEditText and TextInputLayout, so swapping two arguments of the same type
   * would still compile but bind the wrong widget. Keep the argument order in bind aligned with
   * this parameter list.
   */
  private DialogV2rayConfigBinding(@NonNull NestedScrollView rootView,
      @NonNull TextInputEditText addressInput, @NonNull TextInputLayout addressLayout,
      @NonNull CheckBox allowInsecureCheckbox, @NonNull TextInputEditText alpnInput,
      @NonNull TextInputLayout alpnLayout, @NonNull TextInputEditText alterIdInput,
      @NonNull TextInputLayout alterIdLayout, @NonNull MaterialButton cancelButton,
      @NonNull TextView dialogTitle, @NonNull AutoCompleteTextView encryptionInput,
      @NonNull TextInputLayout encryptionLayout, @NonNull AutoCompleteTextView fingerprintInput,
      @NonNull TextInputLayout fingerprintLayout, @NonNull AutoCompleteTextView flowInput,
      @NonNull TextInputLayout flowLayout, @NonNull TextInputEditText headerHostInput,
      @NonNull TextInputLayout headerHostLayout, @NonNull TextInputEditText pathInput,
      @NonNull TextInputLayout pathLayout, @NonNull TextInputEditText portInput,
      @NonNull TextInputLayout portLayout, @NonNull AutoCompleteTextView protocolTypeInput,
      @NonNull TextInputLayout protocolTypeLayout, @NonNull MaterialButton saveButton,
      @NonNull TextInputEditText serviceNameInput, @NonNull TextInputLayout serviceNameLayout,
      @NonNull TextInputEditText sniHostInput, @NonNull TextInputLayout sniHostLayout,
      @NonNull CheckBox tlsCheckbox, @NonNull AutoCompleteTextView transportInput,
      @NonNull TextInputLayout transportLayout, @NonNull TextInputEditText usernameInput,
      @NonNull TextInputLayout usernameLayout, @NonNull TextInputEditText uuidInput,
      @NonNull TextInputLayout uuidLayout, @NonNull TextInputEditText wgLocalAddressInput,
      @NonNull TextInputLayout wgLocalAddressLayout, @NonNull TextInputEditText wgMtuInput,
      @NonNull TextInputLayout wgMtuLayout, @NonNull LinearLayout wgMtuReservedLayout,
      @NonNull TextInputEditText wgPreSharedKeyInput,
      @NonNull TextInputLayout wgPreSharedKeyLayout,
      @NonNull TextInputEditText wgPrivateKeyInput, @NonNull TextInputLayout wgPrivateKeyLayout,
      @NonNull TextInputEditText wgPublicKeyInput, @NonNull TextInputLayout wgPublicKeyLayout,
      @NonNull TextInputEditText wgReservedInput, @NonNull TextInputLayout wgReservedLayout,
      @NonNull TextView wireguardSectionHeader) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.addressLayout = addressLayout;
    this.allowInsecureCheckbox = allowInsecureCheckbox;
    this.alpnInput = alpnInput;
    this.alpnLayout = alpnLayout;
    this.alterIdInput = alterIdInput;
    this.alterIdLayout = alterIdLayout;
    this.cancelButton = cancelButton;
    this.dialogTitle = dialogTitle;
    this.encryptionInput = encryptionInput;
    this.encryptionLayout = encryptionLayout;
    this.fingerprintInput = fingerprintInput;
    this.fingerprintLayout = fingerprintLayout;
    this.flowInput = flowInput;
    this.flowLayout = flowLayout;
    this.headerHostInput = headerHostInput;
    this.headerHostLayout = headerHostLayout;
    this.pathInput = pathInput;
    this.pathLayout = pathLayout;
    this.portInput = portInput;
    this.portLayout = portLayout;
    this.protocolTypeInput = protocolTypeInput;
    this.protocolTypeLayout = protocolTypeLayout;
    this.saveButton = saveButton;
    this.serviceNameInput = serviceNameInput;
    this.serviceNameLayout = serviceNameLayout;
    this.sniHostInput = sniHostInput;
    this.sniHostLayout = sniHostLayout;
    this.tlsCheckbox = tlsCheckbox;
    this.transportInput = transportInput;
    this.transportLayout = transportLayout;
    this.usernameInput = usernameInput;
    this.usernameLayout = usernameLayout;
    this.uuidInput = uuidInput;
    this.uuidLayout = uuidLayout;
    this.wgLocalAddressInput = wgLocalAddressInput;
    this.wgLocalAddressLayout = wgLocalAddressLayout;
    this.wgMtuInput = wgMtuInput;
    this.wgMtuLayout = wgMtuLayout;
    this.wgMtuReservedLayout = wgMtuReservedLayout;
    this.wgPreSharedKeyInput = wgPreSharedKeyInput;
    this.wgPreSharedKeyLayout = wgPreSharedKeyLayout;
    this.wgPrivateKeyInput = wgPrivateKeyInput;
    this.wgPrivateKeyLayout = wgPrivateKeyLayout;
    this.wgPublicKeyInput = wgPublicKeyInput;
    this.wgPublicKeyLayout = wgPublicKeyLayout;
    this.wgReservedInput = wgReservedInput;
    this.wgReservedLayout = wgReservedLayout;
    this.wireguardSectionHeader = wireguardSectionHeader;
  }

  /**
   * Returns the NestedScrollView that bind received, narrowing ViewBinding's View return type so
   * callers get the scroll view without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. With a null parent the inflater has
   * no parent layout params to apply to the root, so a caller that later adds the root somewhere
   * supplies them then.
   */
  @NonNull
  public static DialogV2rayConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogV2rayConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that the parent, if given, only supplies layout params;
    // attachment happens in the next step through addView. That call dereferences parent, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_v2ray_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose descendants carry the IDs below, whether inflated here or
   * elsewhere. The root itself must be a NestedScrollView because of the cast before construction.
   * ViewBindings.findChildViewById searches the children of rootView and never matches rootView
   * itself.
   */
  @NonNull
  public static DialogV2rayConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below. A complete run
    // returns from inside the block, so the code after it runs only when a view is missing.
    missingId: {
      // id is assigned before every lookup, never after, so at a break it still holds the ID that
      // failed. Views found earlier in the run are dropped along with the block's locals, so no
      // partial binding escapes.
      id = R.id.address_input;
      // findChildViewById returns a generic View subtype, so a view of another class under this ID
      // fails with ClassCastException at the assignment rather than producing null.
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.address_layout;
      TextInputLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.allow_insecure_checkbox;
      CheckBox allowInsecureCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (allowInsecureCheckbox == null) {
        break missingId;
      }

      id = R.id.alpn_input;
      TextInputEditText alpnInput = ViewBindings.findChildViewById(rootView, id);
      if (alpnInput == null) {
        break missingId;
      }

      id = R.id.alpn_layout;
      TextInputLayout alpnLayout = ViewBindings.findChildViewById(rootView, id);
      if (alpnLayout == null) {
        break missingId;
      }

      // Resource IDs mix forms, such as alterId_input beside address_input. In both cases the
      // field name drops the underscore and capitalizes the next letter, giving alterIdInput and
      // addressInput.
      id = R.id.alterId_input;
      TextInputEditText alterIdInput = ViewBindings.findChildViewById(rootView, id);
      if (alterIdInput == null) {
        break missingId;
      }

      id = R.id.alterId_layout;
      TextInputLayout alterIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (alterIdLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.encryption_input;
      AutoCompleteTextView encryptionInput = ViewBindings.findChildViewById(rootView, id);
      if (encryptionInput == null) {
        break missingId;
      }

      id = R.id.encryption_layout;
      TextInputLayout encryptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (encryptionLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_input;
      AutoCompleteTextView fingerprintInput = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintInput == null) {
        break missingId;
      }

      id = R.id.fingerprint_layout;
      TextInputLayout fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLayout == null) {
        break missingId;
      }

      id = R.id.flow_input;
      AutoCompleteTextView flowInput = ViewBindings.findChildViewById(rootView, id);
      if (flowInput == null) {
        break missingId;
      }

      id = R.id.flow_layout;
      TextInputLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.header_host_input;
      TextInputEditText headerHostInput = ViewBindings.findChildViewById(rootView, id);
      if (headerHostInput == null) {
        break missingId;
      }

      id = R.id.header_host_layout;
      TextInputLayout headerHostLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerHostLayout == null) {
        break missingId;
      }

      id = R.id.path_input;
      TextInputEditText pathInput = ViewBindings.findChildViewById(rootView, id);
      if (pathInput == null) {
        break missingId;
      }

      id = R.id.path_layout;
      TextInputLayout pathLayout = ViewBindings.findChildViewById(rootView, id);
      if (pathLayout == null) {
        break missingId;
      }

      id = R.id.port_input;
      TextInputEditText portInput = ViewBindings.findChildViewById(rootView, id);
      if (portInput == null) {
        break missingId;
      }

      id = R.id.port_layout;
      TextInputLayout portLayout = ViewBindings.findChildViewById(rootView, id);
      if (portLayout == null) {
        break missingId;
      }

      id = R.id.protocol_type_input;
      AutoCompleteTextView protocolTypeInput = ViewBindings.findChildViewById(rootView, id);
      if (protocolTypeInput == null) {
        break missingId;
      }

      id = R.id.protocol_type_layout;
      TextInputLayout protocolTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (protocolTypeLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.serviceName_input;
      TextInputEditText serviceNameInput = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameInput == null) {
        break missingId;
      }

      id = R.id.serviceName_layout;
      TextInputLayout serviceNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameLayout == null) {
        break missingId;
      }

      id = R.id.sni_host_input;
      TextInputEditText sniHostInput = ViewBindings.findChildViewById(rootView, id);
      if (sniHostInput == null) {
        break missingId;
      }

      id = R.id.sni_host_layout;
      TextInputLayout sniHostLayout = ViewBindings.findChildViewById(rootView, id);
      if (sniHostLayout == null) {
        break missingId;
      }

      id = R.id.tls_checkbox;
      CheckBox tlsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tlsCheckbox == null) {
        break missingId;
      }

      id = R.id.transport_input;
      AutoCompleteTextView transportInput = ViewBindings.findChildViewById(rootView, id);
      if (transportInput == null) {
        break missingId;
      }

      id = R.id.transport_layout;
      TextInputLayout transportLayout = ViewBindings.findChildViewById(rootView, id);
      if (transportLayout == null) {
        break missingId;
      }

      id = R.id.username_input;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = R.id.uuid_input;
      TextInputEditText uuidInput = ViewBindings.findChildViewById(rootView, id);
      if (uuidInput == null) {
        break missingId;
      }

      id = R.id.uuid_layout;
      TextInputLayout uuidLayout = ViewBindings.findChildViewById(rootView, id);
      if (uuidLayout == null) {
        break missingId;
      }

      id = R.id.wg_local_address_input;
      TextInputEditText wgLocalAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (wgLocalAddressInput == null) {
        break missingId;
      }

      id = R.id.wg_local_address_layout;
      TextInputLayout wgLocalAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgLocalAddressLayout == null) {
        break missingId;
      }

      id = R.id.wg_mtu_input;
      TextInputEditText wgMtuInput = ViewBindings.findChildViewById(rootView, id);
      if (wgMtuInput == null) {
        break missingId;
      }

      id = R.id.wg_mtu_layout;
      TextInputLayout wgMtuLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgMtuLayout == null) {
        break missingId;
      }

      // The container is looked up like the inputs, so it must exist in the layout just as each
      // input must.
      id = R.id.wg_mtu_reserved_layout;
      LinearLayout wgMtuReservedLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgMtuReservedLayout == null) {
        break missingId;
      }

      id = R.id.wg_pre_shared_key_input;
      TextInputEditText wgPreSharedKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (wgPreSharedKeyInput == null) {
        break missingId;
      }

      id = R.id.wg_pre_shared_key_layout;
      TextInputLayout wgPreSharedKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgPreSharedKeyLayout == null) {
        break missingId;
      }

      id = R.id.wg_private_key_input;
      TextInputEditText wgPrivateKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (wgPrivateKeyInput == null) {
        break missingId;
      }

      id = R.id.wg_private_key_layout;
      TextInputLayout wgPrivateKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgPrivateKeyLayout == null) {
        break missingId;
      }

      id = R.id.wg_public_key_input;
      TextInputEditText wgPublicKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (wgPublicKeyInput == null) {
        break missingId;
      }

      id = R.id.wg_public_key_layout;
      TextInputLayout wgPublicKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgPublicKeyLayout == null) {
        break missingId;
      }

      id = R.id.wg_reserved_input;
      TextInputEditText wgReservedInput = ViewBindings.findChildViewById(rootView, id);
      if (wgReservedInput == null) {
        break missingId;
      }

      id = R.id.wg_reserved_layout;
      TextInputLayout wgReservedLayout = ViewBindings.findChildViewById(rootView, id);
      if (wgReservedLayout == null) {
        break missingId;
      }

      // The final check: reaching the return below means all forty-nine lookups succeeded.
      id = R.id.wireguard_section_header;
      TextView wireguardSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (wireguardSectionHeader == null) {
        break missingId;
      }

      // Builds the binding with arguments in constructor order. When the root is some other view
      // type, the cast throws ClassCastException, not the missing-view NullPointerException.
      return new DialogV2rayConfigBinding((NestedScrollView) rootView, addressInput, addressLayout,
          allowInsecureCheckbox, alpnInput, alpnLayout, alterIdInput, alterIdLayout, cancelButton,
          dialogTitle, encryptionInput, encryptionLayout, fingerprintInput, fingerprintLayout,
          flowInput, flowLayout, headerHostInput, headerHostLayout, pathInput, pathLayout,
          portInput, portLayout, protocolTypeInput, protocolTypeLayout, saveButton,
          serviceNameInput, serviceNameLayout, sniHostInput, sniHostLayout, tlsCheckbox,
          transportInput, transportLayout, usernameInput, usernameLayout, uuidInput, uuidLayout,
          wgLocalAddressInput, wgLocalAddressLayout, wgMtuInput, wgMtuLayout, wgMtuReservedLayout,
          wgPreSharedKeyInput, wgPreSharedKeyLayout, wgPrivateKeyInput, wgPrivateKeyLayout,
          wgPublicKeyInput, wgPublicKeyLayout, wgReservedInput, wgReservedLayout,
          wireguardSectionHeader);
    }
    // Converts the failed ID to its full resource name for the message. For example, a tree
    // lacking wg_mtu_input yields a name of the form package:id/wg_mtu_input, reported as Missing
    // required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in lookup order is reported. A layout lacking both alpn_input and
    // uuid_input reports alpn_input alone, and adding it then exposes uuid_input on the next bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
