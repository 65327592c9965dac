/*
 * Gives typed access to the views of the custom_layout resource, so callers reach its check boxes,
 * text inputs, section containers and buttons through fields instead of repeated ID lookups.
 * Control enters through inflate, which builds the tree from R.layout.custom_layout and hands its
 * root to bind, or directly through bind when the tree already exists. bind resolves each required
 * child by ID in a fixed order and wraps the included Psiphon section in its own
 * PsiphonLayoutBinding. Only then does it call the private constructor, so an instance is created
 * only after every lookup has returned a view. If a lookup fails, bind throws a
 * NullPointerException naming the first missing ID instead of returning a partial binding.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot; every field is final
 * and assigned once in the constructor, so a binding stays tied to the one view tree it was
 * created from.
 */
public final class CustomLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; bind fills it by casting the
   * view it receives to LinearLayout, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three check boxes are plain references; their checked state is read and written by
   * callers, and nothing in this class touches it.
   */
  @NonNull
  public final CheckBox cbUsePayload;

  @NonNull
  public final CheckBox cbUseProxy;

  @NonNull
  public final CheckBox cbUseSni;

  /**
   * Found by its own ID below the root, so it is a different view from linearCustomLayout, which
   * is the root itself.
   */
  @NonNull
  public final LinearLayout customLayut;

  /**
   * Text inputs come as a TextInputEditText plus a TextInputLayout sharing a name prefix; this
   * class stores both but does not link them, so any relation between a field and its layout comes
   * from the layout resource.
   */
  @NonNull
  public final TextInputEditText hysteriaLinkEditText;

  @NonNull
  public final TextInputLayout hysteriaTextInputLayout;

  /**
   * Holds a nested binding rather than a View: bind finds the included view by
   * R.id.include_psiphon_layout and passes it to PsiphonLayoutBinding.bind, so that section's
   * children are reached through this object's fields.
   */
  @NonNull
  public final PsiphonLayoutBinding includePsiphonLayout;

  /**
   * Same object as rootView, assigned by a cast in bind rather than by lookup; changes made
   * through either reference affect the same view.
   */
  @NonNull
  public final LinearLayout linearCustomLayout;

  /**
   * Section containers linearHys2 through linearV2ray are held only as references; showing or
   * hiding them is left to callers.
   */
  @NonNull
  public final LinearLayout linearHys2;

  @NonNull
  public final LinearLayout linearOpenVPN;

  @NonNull
  public final LinearLayout linearPsiphon;

  @NonNull
  public final LinearLayout linearSlowDns;

  @NonNull
  public final LinearLayout linearSlowDnsV2ray;

  @NonNull
  public final LinearLayout linearSsh;

  @NonNull
  public final LinearLayout linearUdp;

  @NonNull
  public final LinearLayout linearV2ray;

  /**
   * messageConfig and messageConfigTittle are plain TextViews in the tree; any text they show is
   * set by callers.
   */
  @NonNull
  public final TextView messageConfig;

  @NonNull
  public final LinearLayout messageConfigLinear;

  @NonNull
  public final TextView messageConfigTittle;

  @NonNull
  public final TextInputEditText openCfgEditText;

  @NonNull
  public final TextInputLayout openCfgTextInputLayout;

  @NonNull
  public final TextInputEditText openUserPassEditText;

  @NonNull
  public final TextInputLayout openUserPassTextInputLayout;

  @NonNull
  public final TextInputEditText payloadEditText;

  @NonNull
  public final TextInputLayout payloadTextInputLayout;

  @NonNull
  public final TextInputEditText proxyEditText;

  @NonNull
  public final TextInputLayout proxyTextInputLayout;

  @NonNull
  public final TextInputEditText slowDnsEditText;

  @NonNull
  public final TextInputEditText slowDnsLinkV2rayEditText;

  @NonNull
  public final TextInputLayout slowDnsLinkV2rayTextInputLayout;

  @NonNull
  public final TextInputEditText slowDnsNSV2rayEditText;

  @NonNull
  public final TextInputLayout slowDnsNSV2rayTextInputLayout;

  @NonNull
  public final TextInputEditText slowDnsPubKeyV2rayEditText;

  @NonNull
  public final TextInputLayout slowDnsPubKeyV2rayTextInputLayout;

  @NonNull
  public final TextInputLayout slowDnsTextInputLayout;

  @NonNull
  public final TextInputEditText slowDnsV2rayEditText;

  @NonNull
  public final TextInputLayout slowDnsV2rayTextInputLayout;

  @NonNull
  public final TextInputEditText sniEditText;

  @NonNull
  public final TextInputLayout sniTextInputLayout;

  /**
   * This pair is udpAuthPortEditText with udpAuthTextInputLayout; their names differ beyond the
   * shared prefix, so search for both when renaming.
   */
  @NonNull
  public final TextInputEditText udpAuthPortEditText;

  @NonNull
  public final TextInputLayout udpAuthTextInputLayout;

  @NonNull
  public final TextInputEditText udpObfsEditText;

  @NonNull
  public final TextInputLayout udpObfsTextInputLayout;

  @NonNull
  public final TextInputEditText udpPortEditText;

  @NonNull
  public final TextInputLayout udpPortTextInputLayout;

  @NonNull
  public final TextInputEditText udpServerEditText;

  @NonNull
  public final TextInputLayout udpServerTextInputLayout;

  @NonNull
  public final TextInputEditText udpUpDownEditText;

  @NonNull
  public final TextInputLayout udpUpDownTextInputLayout;

  /**
   * Button references only; no click listener is set in this class, so callers must attach their
   * own.
   */
  @NonNull
  public final MaterialButton v2rayAddEditButton;

  @NonNull
  public final TextInputEditText v2rayLinkEditText;

  @NonNull
  public final TextInputLayout v2rayLinkTextInputLayout;

  @NonNull
  public final MaterialButton v2rayTestButton;

  /**
   * Private, so bind is the only way to create an instance; it performs no checks itself and
   * relies on bind having confirmed each view argument is non-null. Its parameter order must match
   * the argument list in bind exactly, because many neighbouring parameters share a type and a
   * swap would still compile.
   */
  private CustomLayoutBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbUsePayload,
      @NonNull CheckBox cbUseProxy, @NonNull CheckBox cbUseSni, @NonNull LinearLayout customLayut,
      @NonNull TextInputEditText hysteriaLinkEditText, @NonNull TextInputLayout hysteriaTextInputLayout,
      @NonNull PsiphonLayoutBinding includePsiphonLayout, @NonNull LinearLayout linearCustomLayout,
      @NonNull LinearLayout linearHys2, @NonNull LinearLayout linearOpenVPN,
      @NonNull LinearLayout linearPsiphon, @NonNull LinearLayout linearSlowDns,
      @NonNull LinearLayout linearSlowDnsV2ray, @NonNull LinearLayout linearSsh,
      @NonNull LinearLayout linearUdp, @NonNull LinearLayout linearV2ray,
      @NonNull TextView messageConfig, @NonNull LinearLayout messageConfigLinear,
      @NonNull TextView messageConfigTittle, @NonNull TextInputEditText openCfgEditText,
      @NonNull TextInputLayout openCfgTextInputLayout,
      @NonNull TextInputEditText openUserPassEditText,
      @NonNull TextInputLayout openUserPassTextInputLayout,
      @NonNull TextInputEditText payloadEditText, @NonNull TextInputLayout payloadTextInputLayout,
      @NonNull TextInputEditText proxyEditText, @NonNull TextInputLayout proxyTextInputLayout,
      @NonNull TextInputEditText slowDnsEditText,
      @NonNull TextInputEditText slowDnsLinkV2rayEditText,
      @NonNull TextInputLayout slowDnsLinkV2rayTextInputLayout,
      @NonNull TextInputEditText slowDnsNSV2rayEditText,
      @NonNull TextInputLayout slowDnsNSV2rayTextInputLayout,
      @NonNull TextInputEditText slowDnsPubKeyV2rayEditText,
      @NonNull TextInputLayout slowDnsPubKeyV2rayTextInputLayout,
      @NonNull TextInputLayout slowDnsTextInputLayout,
      @NonNull TextInputEditText slowDnsV2rayEditText,
      @NonNull TextInputLayout slowDnsV2rayTextInputLayout, @NonNull TextInputEditText sniEditText,
      @NonNull TextInputLayout sniTextInputLayout, @NonNull TextInputEditText udpAuthPortEditText,
      @NonNull TextInputLayout udpAuthTextInputLayout, @NonNull TextInputEditText udpObfsEditText,
      @NonNull TextInputLayout udpObfsTextInputLayout, @NonNull TextInputEditText udpPortEditText,
      @NonNull TextInputLayout udpPortTextInputLayout, @NonNull TextInputEditText udpServerEditText,
      @NonNull TextInputLayout udpServerTextInputLayout,
      @NonNull TextInputEditText udpUpDownEditText,
      @NonNull TextInputLayout udpUpDownTextInputLayout,
      @NonNull MaterialButton v2rayAddEditButton, @NonNull TextInputEditText v2rayLinkEditText,
      @NonNull TextInputLayout v2rayLinkTextInputLayout,
      @NonNull MaterialButton v2rayTestButton) {
    // Straight assignments, one per field; their order has no effect.
    this.rootView = rootView;
    this.cbUsePayload = cbUsePayload;
    this.cbUseProxy = cbUseProxy;
    this.cbUseSni = cbUseSni;
    this.customLayut = customLayut;
    this.hysteriaLinkEditText = hysteriaLinkEditText;
    this.hysteriaTextInputLayout = hysteriaTextInputLayout;
    this.includePsiphonLayout = includePsiphonLayout;
    this.linearCustomLayout = linearCustomLayout;
    this.linearHys2 = linearHys2;
    this.linearOpenVPN = linearOpenVPN;
    this.linearPsiphon = linearPsiphon;
    this.linearSlowDns = linearSlowDns;
    this.linearSlowDnsV2ray = linearSlowDnsV2ray;
    this.linearSsh = linearSsh;
    this.linearUdp = linearUdp;
    this.linearV2ray = linearV2ray;
    this.messageConfig = messageConfig;
    this.messageConfigLinear = messageConfigLinear;
    this.messageConfigTittle = messageConfigTittle;
    this.openCfgEditText = openCfgEditText;
    this.openCfgTextInputLayout = openCfgTextInputLayout;
    this.openUserPassEditText = openUserPassEditText;
    this.openUserPassTextInputLayout = openUserPassTextInputLayout;
    this.payloadEditText = payloadEditText;
    this.payloadTextInputLayout = payloadTextInputLayout;
    this.proxyEditText = proxyEditText;
    this.proxyTextInputLayout = proxyTextInputLayout;
    this.slowDnsEditText = slowDnsEditText;
    this.slowDnsLinkV2rayEditText = slowDnsLinkV2rayEditText;
    this.slowDnsLinkV2rayTextInputLayout = slowDnsLinkV2rayTextInputLayout;
    this.slowDnsNSV2rayEditText = slowDnsNSV2rayEditText;
    this.slowDnsNSV2rayTextInputLayout = slowDnsNSV2rayTextInputLayout;
    this.slowDnsPubKeyV2rayEditText = slowDnsPubKeyV2rayEditText;
    this.slowDnsPubKeyV2rayTextInputLayout = slowDnsPubKeyV2rayTextInputLayout;
    this.slowDnsTextInputLayout = slowDnsTextInputLayout;
    this.slowDnsV2rayEditText = slowDnsV2rayEditText;
    this.slowDnsV2rayTextInputLayout = slowDnsV2rayTextInputLayout;
    this.sniEditText = sniEditText;
    this.sniTextInputLayout = sniTextInputLayout;
    this.udpAuthPortEditText = udpAuthPortEditText;
    this.udpAuthTextInputLayout = udpAuthTextInputLayout;
    this.udpObfsEditText = udpObfsEditText;
    this.udpObfsTextInputLayout = udpObfsTextInputLayout;
    this.udpPortEditText = udpPortEditText;
    this.udpPortTextInputLayout = udpPortTextInputLayout;
    this.udpServerEditText = udpServerEditText;
    this.udpServerTextInputLayout = udpServerTextInputLayout;
    this.udpUpDownEditText = udpUpDownEditText;
    this.udpUpDownTextInputLayout = udpUpDownTextInputLayout;
    this.v2rayAddEditButton = v2rayAddEditButton;
    this.v2rayLinkEditText = v2rayLinkEditText;
    this.v2rayLinkTextInputLayout = v2rayLinkTextInputLayout;
    this.v2rayTestButton = v2rayTestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind received, with the narrowed return type sparing
    // callers a cast from View.
    return rootView;
  }

  @NonNull
  public static CustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: with no parent, the layout params declared on the root element are not
    // resolved against any container, so the caller sets them when it adds the view.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static CustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater returns the
    // parent rather than the new root when it attaches itself; inflating detached and then calling
    // addView keeps root pointing at the layout's own root for bind.
    View root = inflater.inflate(R.layout.custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so inflate fails in the same way bind does when a required child is
    // absent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout holding all required IDs, whether it was
   * inflated here or by a caller.
   */
  @NonNull
  public static CustomLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump past the return to the throw below; id always
    // holds the ID tried last, which is the missing one.
    missingId: {
      id = R.id.cbUsePayload;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // no view has the ID; the result is assigned straight to the declared type, so a view of
      // another class with this ID fails with ClassCastException rather than the missing-view
      // error.
      CheckBox cbUsePayload = ViewBindings.findChildViewById(rootView, id);
      if (cbUsePayload == null) {
        break missingId;
      }

      id = R.id.cbUseProxy;
      CheckBox cbUseProxy = ViewBindings.findChildViewById(rootView, id);
      if (cbUseProxy == null) {
        break missingId;
      }

      // Example: if cbUsePayload and cbUseProxy are found but no view has R.id.cbUseSni, id is
      // left as R.id.cbUseSni when the block breaks and the exception names that ID; later IDs are
      // never tried.
      id = R.id.cbUseSni;
      CheckBox cbUseSni = ViewBindings.findChildViewById(rootView, id);
      if (cbUseSni == null) {
        break missingId;
      }

      id = R.id.customLayut;
      LinearLayout customLayut = ViewBindings.findChildViewById(rootView, id);
      if (customLayut == null) {
        break missingId;
      }

      id = R.id.hysteriaLinkEditText;
      TextInputEditText hysteriaLinkEditText = ViewBindings.findChildViewById(rootView, id);
      if (hysteriaLinkEditText == null) {
        break missingId;
      }

      id = R.id.hysteriaTextInputLayout;
      TextInputLayout hysteriaTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (hysteriaTextInputLayout == null) {
        break missingId;
      }

      id = R.id.include_psiphon_layout;
      // Taken as a plain View because only the include's root is checked here; its own children
      // are resolved by PsiphonLayoutBinding.bind.
      View includePsiphonLayout = ViewBindings.findChildViewById(rootView, id);
      if (includePsiphonLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything PsiphonLayoutBinding.bind throws leaves
      // this method before those lookups happen.
      PsiphonLayoutBinding binding_includePsiphonLayout = PsiphonLayoutBinding.bind(includePsiphonLayout);

      // Not looked up, since this view is the layout's root itself; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout linearCustomLayout = (LinearLayout) rootView;

      id = R.id.linearHys2;
      LinearLayout linearHys2 = ViewBindings.findChildViewById(rootView, id);
      if (linearHys2 == null) {
        break missingId;
      }

      id = R.id.linearOpenVPN;
      LinearLayout linearOpenVPN = ViewBindings.findChildViewById(rootView, id);
      if (linearOpenVPN == null) {
        break missingId;
      }

      id = R.id.linearPsiphon;
      LinearLayout linearPsiphon = ViewBindings.findChildViewById(rootView, id);
      if (linearPsiphon == null) {
        break missingId;
      }

      id = R.id.linearSlowDns;
      LinearLayout linearSlowDns = ViewBindings.findChildViewById(rootView, id);
      if (linearSlowDns == null) {
        break missingId;
      }

      // The ID is written with an underscore while the field is linearSlowDnsV2ray; renaming the
      // ID in the layout means updating this R.id reference too.
      id = R.id.linearSlowDns_v2ray;
      LinearLayout linearSlowDnsV2ray = ViewBindings.findChildViewById(rootView, id);
      if (linearSlowDnsV2ray == null) {
        break missingId;
      }

      id = R.id.linearSsh;
      LinearLayout linearSsh = ViewBindings.findChildViewById(rootView, id);
      if (linearSsh == null) {
        break missingId;
      }

      id = R.id.linearUdp;
      LinearLayout linearUdp = ViewBindings.findChildViewById(rootView, id);
      if (linearUdp == null) {
        break missingId;
      }

      id = R.id.linearV2ray;
      LinearLayout linearV2ray = ViewBindings.findChildViewById(rootView, id);
      if (linearV2ray == null) {
        break missingId;
      }

      id = R.id.messageConfig;
      TextView messageConfig = ViewBindings.findChildViewById(rootView, id);
      if (messageConfig == null) {
        break missingId;
      }

      id = R.id.messageConfigLinear;
      LinearLayout messageConfigLinear = ViewBindings.findChildViewById(rootView, id);
      if (messageConfigLinear == null) {
        break missingId;
      }

      id = R.id.messageConfigTittle;
      TextView messageConfigTittle = ViewBindings.findChildViewById(rootView, id);
      if (messageConfigTittle == null) {
        break missingId;
      }

      id = R.id.open_cfg_editText;
      TextInputEditText openCfgEditText = ViewBindings.findChildViewById(rootView, id);
      if (openCfgEditText == null) {
        break missingId;
      }

      id = R.id.open_cfg_textInputLayout;
      TextInputLayout openCfgTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (openCfgTextInputLayout == null) {
        break missingId;
      }

      id = R.id.open_user_pass_editText;
      TextInputEditText openUserPassEditText = ViewBindings.findChildViewById(rootView, id);
      if (openUserPassEditText == null) {
        break missingId;
      }

      id = R.id.open_user_pass_textInputLayout;
      TextInputLayout openUserPassTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (openUserPassTextInputLayout == null) {
        break missingId;
      }

      id = R.id.payloadEditText;
      TextInputEditText payloadEditText = ViewBindings.findChildViewById(rootView, id);
      if (payloadEditText == null) {
        break missingId;
      }

      id = R.id.payloadTextInputLayout;
      TextInputLayout payloadTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (payloadTextInputLayout == null) {
        break missingId;
      }

      id = R.id.proxyEditText;
      TextInputEditText proxyEditText = ViewBindings.findChildViewById(rootView, id);
      if (proxyEditText == null) {
        break missingId;
      }

      id = R.id.proxyTextInputLayout;
      TextInputLayout proxyTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (proxyTextInputLayout == null) {
        break missingId;
      }

      id = R.id.slowDnsEditText;
      TextInputEditText slowDnsEditText = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsEditText == null) {
        break missingId;
      }

      id = R.id.slowDnsLinkV2rayEditText;
      TextInputEditText slowDnsLinkV2rayEditText = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsLinkV2rayEditText == null) {
        break missingId;
      }

      id = R.id.slowDnsLinkV2rayTextInputLayout;
      TextInputLayout slowDnsLinkV2rayTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsLinkV2rayTextInputLayout == null) {
        break missingId;
      }

      id = R.id.slowDnsNSV2rayEditText;
      TextInputEditText slowDnsNSV2rayEditText = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsNSV2rayEditText == null) {
        break missingId;
      }

      id = R.id.slowDnsNSV2rayTextInputLayout;
      TextInputLayout slowDnsNSV2rayTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsNSV2rayTextInputLayout == null) {
        break missingId;
      }

      id = R.id.slowDnsPubKeyV2rayEditText;
      TextInputEditText slowDnsPubKeyV2rayEditText = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsPubKeyV2rayEditText == null) {
        break missingId;
      }

      id = R.id.slowDnsPubKeyV2rayTextInputLayout;
      TextInputLayout slowDnsPubKeyV2rayTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsPubKeyV2rayTextInputLayout == null) {
        break missingId;
      }

      // Lookups follow the alphabetical order of the field names, so slowDnsTextInputLayout is
      // checked after the slowDnsPubKeyV2ray pair rather than next to slowDnsEditText; this order
      // decides which ID is reported when several are missing.
      id = R.id.slowDnsTextInputLayout;
      TextInputLayout slowDnsTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsTextInputLayout == null) {
        break missingId;
      }

      id = R.id.slowDnsV2rayEditText;
      TextInputEditText slowDnsV2rayEditText = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsV2rayEditText == null) {
        break missingId;
      }

      id = R.id.slowDnsV2rayTextInputLayout;
      TextInputLayout slowDnsV2rayTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (slowDnsV2rayTextInputLayout == null) {
        break missingId;
      }

      id = R.id.sniEditText;
      TextInputEditText sniEditText = ViewBindings.findChildViewById(rootView, id);
      if (sniEditText == null) {
        break missingId;
      }

      id = R.id.sniTextInputLayout;
      TextInputLayout sniTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (sniTextInputLayout == null) {
        break missingId;
      }

      id = R.id.udpAuthPortEditText;
      TextInputEditText udpAuthPortEditText = ViewBindings.findChildViewById(rootView, id);
      if (udpAuthPortEditText == null) {
        break missingId;
      }

      id = R.id.udpAuthTextInputLayout;
      TextInputLayout udpAuthTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (udpAuthTextInputLayout == null) {
        break missingId;
      }

      id = R.id.udpObfsEditText;
      TextInputEditText udpObfsEditText = ViewBindings.findChildViewById(rootView, id);
      if (udpObfsEditText == null) {
        break missingId;
      }

      id = R.id.udpObfsTextInputLayout;
      TextInputLayout udpObfsTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (udpObfsTextInputLayout == null) {
        break missingId;
      }

      id = R.id.udpPortEditText;
      TextInputEditText udpPortEditText = ViewBindings.findChildViewById(rootView, id);
      if (udpPortEditText == null) {
        break missingId;
      }

      id = R.id.udpPortTextInputLayout;
      TextInputLayout udpPortTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (udpPortTextInputLayout == null) {
        break missingId;
      }

      id = R.id.udpServerEditText;
      TextInputEditText udpServerEditText = ViewBindings.findChildViewById(rootView, id);
      if (udpServerEditText == null) {
        break missingId;
      }

      id = R.id.udpServerTextInputLayout;
      TextInputLayout udpServerTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (udpServerTextInputLayout == null) {
        break missingId;
      }

      id = R.id.udpUpDownEditText;
      TextInputEditText udpUpDownEditText = ViewBindings.findChildViewById(rootView, id);
      if (udpUpDownEditText == null) {
        break missingId;
      }

      id = R.id.udpUpDownTextInputLayout;
      TextInputLayout udpUpDownTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (udpUpDownTextInputLayout == null) {
        break missingId;
      }

      id = R.id.v2rayAddEditButton;
      MaterialButton v2rayAddEditButton = ViewBindings.findChildViewById(rootView, id);
      if (v2rayAddEditButton == null) {
        break missingId;
      }

      id = R.id.v2rayLinkEditText;
      TextInputEditText v2rayLinkEditText = ViewBindings.findChildViewById(rootView, id);
      if (v2rayLinkEditText == null) {
        break missingId;
      }

      id = R.id.v2rayLinkTextInputLayout;
      TextInputLayout v2rayLinkTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (v2rayLinkTextInputLayout == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means every child was found.
      id = R.id.v2rayTestButton;
      MaterialButton v2rayTestButton = ViewBindings.findChildViewById(rootView, id);
      if (v2rayTestButton == null) {
        break missingId;
      }

      // Passes rootView twice, once as the private root and once as linearCustomLayout; the
      // argument order must line up with the constructor's parameters.
      return new CustomLayoutBinding((LinearLayout) rootView, cbUsePayload, cbUseProxy, cbUseSni,
          customLayut, hysteriaLinkEditText, hysteriaTextInputLayout, binding_includePsiphonLayout,
          linearCustomLayout, linearHys2, linearOpenVPN, linearPsiphon, linearSlowDns,
          linearSlowDnsV2ray, linearSsh, linearUdp, linearV2ray, messageConfig,
          messageConfigLinear, messageConfigTittle, openCfgEditText, openCfgTextInputLayout,
          openUserPassEditText, openUserPassTextInputLayout, payloadEditText, payloadTextInputLayout,
          proxyEditText, proxyTextInputLayout, slowDnsEditText, slowDnsLinkV2rayEditText,
          slowDnsLinkV2rayTextInputLayout, slowDnsNSV2rayEditText, slowDnsNSV2rayTextInputLayout,
          slowDnsPubKeyV2rayEditText, slowDnsPubKeyV2rayTextInputLayout, slowDnsTextInputLayout,
          slowDnsV2rayEditText, slowDnsV2rayTextInputLayout, sniEditText, sniTextInputLayout,
          udpAuthPortEditText, udpAuthTextInputLayout, udpObfsEditText, udpObfsTextInputLayout,
          udpPortEditText, udpPortTextInputLayout, udpServerEditText, udpServerTextInputLayout,
          udpUpDownEditText, udpUpDownTextInputLayout, v2rayAddEditButton, v2rayLinkEditText,
          v2rayLinkTextInputLayout, v2rayTestButton);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name so the message is readable, for example ending in id/cbUseSni.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reports that the tree lacks a view this binding requires; callers get no
    // binding at all in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
