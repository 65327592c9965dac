/*
 * Binds the activity_host_checker layout: a LinearLayout root holding ten required children,
 * namely three buttons, two checkboxes, a log list, a request-method spinner, two text input
 * layouts and a toolbar. inflate builds and optionally attaches the tree, and bind resolves each
 * child by ID before the private constructor stores them. If any is absent, bind throws a
 * NullPointerException naming the first missing ID in lookup order.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;
import vpn.minapronet.com.eg.views.MaterialButton;

public final class ActivityHostCheckerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three buttons use the app's own MaterialButton class from the views package, not the
   * Material components one, so the layout must declare that class for these IDs or the cast in
   * bind fails.
   */
  @NonNull
  public final MaterialButton buttonClearLogs;

  @NonNull
  public final MaterialButton buttonCopyResults;

  @NonNull
  public final MaterialButton buttonSearch;

  @NonNull
  public final CheckBox checkBoxDirectRequest;

  @NonNull
  public final CheckBox checkBoxProxy;

  @NonNull
  public final ListView listLogs;

  @NonNull
  public final Spinner spinnerRequestMethod;

  @NonNull
  public final TextInputLayout textLayoutProxy;

  @NonNull
  public final TextInputLayout textLayoutUrl;

  @NonNull
  public final MaterialToolbar toolBar;

  private ActivityHostCheckerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonClearLogs, @NonNull MaterialButton buttonCopyResults,
      @NonNull MaterialButton buttonSearch, @NonNull CheckBox checkBoxDirectRequest,
      @NonNull CheckBox checkBoxProxy, @NonNull ListView listLogs,
      @NonNull Spinner spinnerRequestMethod, @NonNull TextInputLayout textLayoutProxy,
      @NonNull TextInputLayout textLayoutUrl, @NonNull MaterialToolbar toolBar) {
    this.rootView = rootView;
    this.buttonClearLogs = buttonClearLogs;
    this.buttonCopyResults = buttonCopyResults;
    this.buttonSearch = buttonSearch;
    this.checkBoxDirectRequest = checkBoxDirectRequest;
    this.checkBoxProxy = checkBoxProxy;
    this.listLogs = listLogs;
    this.spinnerRequestMethod = spinnerRequestMethod;
    this.textLayoutProxy = textLayoutProxy;
    this.textLayoutUrl = textLayoutUrl;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHostCheckerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHostCheckerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here; attaching is done separately by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_host_checker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHostCheckerBinding bind(@NonNull View rootView) {
    // @formatter:off
    int id;
    // id is assigned before each lookup so a break leaves it naming the absent view; e.g. with the
    // three buttons and both checkboxes found but list_logs absent, the message names list_logs
    // and the last four lookups are skipped.
    missingId: {
      id = R.id.button_clear_logs;
      MaterialButton buttonClearLogs = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearLogs == null) {
        break missingId;
      }

      id = R.id.button_copy_results;
      MaterialButton buttonCopyResults = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopyResults == null) {
        break missingId;
      }

      id = R.id.button_search;
      MaterialButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.check_box_direct_request;
      CheckBox checkBoxDirectRequest = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDirectRequest == null) {
        break missingId;
      }

      id = R.id.check_box_proxy;
      CheckBox checkBoxProxy = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxProxy == null) {
        break missingId;
      }

      id = R.id.list_logs;
      // A list_logs element that is not a ListView would fail with ClassCastException here instead
      // of the missing-ID error.
      ListView listLogs = ViewBindings.findChildViewById(rootView, id);
      if (listLogs == null) {
        break missingId;
      }

      id = R.id.spinner_request_method;
      Spinner spinnerRequestMethod = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRequestMethod == null) {
        break missingId;
      }

      id = R.id.text_layout_proxy;
      TextInputLayout textLayoutProxy = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutProxy == null) {
        break missingId;
      }

      id = R.id.text_layout_url;
      TextInputLayout textLayoutUrl = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutUrl == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      MaterialToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a wrong root type shows up as
      // ClassCastException only for layouts that are otherwise complete.
      return new ActivityHostCheckerBinding((LinearLayout) rootView, buttonClearLogs,
          buttonCopyResults, buttonSearch, checkBoxDirectRequest, checkBoxProxy, listLogs,
          spinnerRequestMethod, textLayoutProxy, textLayoutUrl, toolBar);
    }
    // getResourceName turns the recorded numeric ID into its resource name so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // @formatter:on
  }
}
