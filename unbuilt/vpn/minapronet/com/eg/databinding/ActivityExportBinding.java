/*
 * Binds the activity_export layout: a LinearLayout root with eighteen required children, among
 * them an ad banner, three buttons, six checkboxes, three text inputs, three input layouts, a
 * password container and a toolbar. inflate creates the tree and optionally attaches it, then bind
 * resolves every child by ID and hands them all to the private constructor. Callers get a binding
 * only when all eighteen are present; otherwise bind throws a NullPointerException naming the
 * first ID, in lookup order, that was not found.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;

public final class ActivityExportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * AdView comes from the Google Mobile Ads library; like every other field here, it is non-null
   * once bind returns.
   */
  @NonNull
  public final AdView adsBannerView;

  @NonNull
  public final Button btnCloudConfig;

  @NonNull
  public final Button btnCopyConfig;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final CheckBox configFile;

  @NonNull
  public final CheckBox configMessage;

  @NonNull
  public final TextInputLayout configMessageLay;

  @NonNull
  public final CheckBox configPass;

  @NonNull
  public final CheckBox deviceidCheck;

  @NonNull
  public final TextInputEditText etFilename;

  @NonNull
  public final TextInputEditText etMessage;

  @NonNull
  public final TextInputEditText etPass;

  @NonNull
  public final CheckBox exCheck;

  @NonNull
  public final TextInputLayout fileNameLay;

  @NonNull
  public final CheckBox lockConfig;

  @NonNull
  public final TextInputLayout passLay;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final MaterialToolbar toolBar;

  /**
   * Only bind calls this constructor, and only with views it has already checked for null.
   */
  private ActivityExportBinding(@NonNull LinearLayout rootView, @NonNull AdView adsBannerView,
      @NonNull Button btnCloudConfig, @NonNull Button btnCopyConfig, @NonNull Button btnExport,
      @NonNull CheckBox configFile, @NonNull CheckBox configMessage,
      @NonNull TextInputLayout configMessageLay, @NonNull CheckBox configPass,
      @NonNull CheckBox deviceidCheck, @NonNull TextInputEditText etFilename,
      @NonNull TextInputEditText etMessage, @NonNull TextInputEditText etPass,
      @NonNull CheckBox exCheck, @NonNull TextInputLayout fileNameLay,
      @NonNull CheckBox lockConfig, @NonNull TextInputLayout passLay,
      @NonNull LinearLayout passwordLayout, @NonNull MaterialToolbar toolBar) {
    this.rootView = rootView;
    this.adsBannerView = adsBannerView;
    this.btnCloudConfig = btnCloudConfig;
    this.btnCopyConfig = btnCopyConfig;
    this.btnExport = btnExport;
    this.configFile = configFile;
    this.configMessage = configMessage;
    this.configMessageLay = configMessageLay;
    this.configPass = configPass;
    this.deviceidCheck = deviceidCheck;
    this.etFilename = etFilename;
    this.etMessage = etMessage;
    this.etPass = etPass;
    this.exCheck = exCheck;
    this.fileNameLay = fileNameLay;
    this.lockConfig = lockConfig;
    this.passLay = passLay;
    this.passwordLayout = passwordLayout;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is attached by the addView below
    // instead, which throws if parent is null and attaching was requested.
    View root = inflater.inflate(R.layout.activity_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportBinding bind(@NonNull View rootView) {
    // @formatter:off
    int id;
    // The labelled block is the single exit for all eighteen lookups: each sets id first, and any
    // null result jumps past the return to the throw with id still naming that view.
    missingId: {
      // The ad banner is looked up first, so a layout lacking it is reported on adsBannerView even
      // if later views are also missing.
      id = R.id.adsBannerView;
      AdView adsBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adsBannerView == null) {
        break missingId;
      }

      id = R.id.btnCloudConfig;
      Button btnCloudConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnCloudConfig == null) {
        break missingId;
      }

      id = R.id.btnCopyConfig;
      Button btnCopyConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyConfig == null) {
        break missingId;
      }

      id = R.id.btnExport;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.config_file;
      CheckBox configFile = ViewBindings.findChildViewById(rootView, id);
      if (configFile == null) {
        break missingId;
      }

      id = R.id.config_message;
      CheckBox configMessage = ViewBindings.findChildViewById(rootView, id);
      if (configMessage == null) {
        break missingId;
      }

      id = R.id.config_message_lay;
      TextInputLayout configMessageLay = ViewBindings.findChildViewById(rootView, id);
      if (configMessageLay == null) {
        break missingId;
      }

      id = R.id.config_pass;
      CheckBox configPass = ViewBindings.findChildViewById(rootView, id);
      if (configPass == null) {
        break missingId;
      }

      id = R.id.deviceid_check;
      CheckBox deviceidCheck = ViewBindings.findChildViewById(rootView, id);
      if (deviceidCheck == null) {
        break missingId;
      }

      // The text inputs resolve as TextInputEditText, so an element of another EditText class
      // under the same ID would fail with ClassCastException.
      id = R.id.et_filename;
      TextInputEditText etFilename = ViewBindings.findChildViewById(rootView, id);
      if (etFilename == null) {
        break missingId;
      }

      id = R.id.et_message;
      TextInputEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.et_pass;
      TextInputEditText etPass = ViewBindings.findChildViewById(rootView, id);
      if (etPass == null) {
        break missingId;
      }

      id = R.id.ex_check;
      CheckBox exCheck = ViewBindings.findChildViewById(rootView, id);
      if (exCheck == null) {
        break missingId;
      }

      id = R.id.file_name_lay;
      TextInputLayout fileNameLay = ViewBindings.findChildViewById(rootView, id);
      if (fileNameLay == null) {
        break missingId;
      }

      id = R.id.lock_config;
      CheckBox lockConfig = ViewBindings.findChildViewById(rootView, id);
      if (lockConfig == null) {
        break missingId;
      }

      id = R.id.pass_lay;
      TextInputLayout passLay = ViewBindings.findChildViewById(rootView, id);
      if (passLay == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only when the other seventeen views were all
      // found.
      id = R.id.tool_bar;
      MaterialToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds, so a missing child is
      // reported ahead of a wrong root type.
      return new ActivityExportBinding((LinearLayout) rootView, adsBannerView, btnCloudConfig,
          btnCopyConfig, btnExport, configFile, configMessage, configMessageLay, configPass,
          deviceidCheck, etFilename, etMessage, etPass, exCheck, fileNameLay, lockConfig, passLay,
          passwordLayout, toolBar);
    }
    // Resolves the recorded numeric ID to its full resource name, in package:type/entry form, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // @formatter:on
  }
}
