/*
 * Binds the dialog_server_details layout, whose root is a NestedScrollView, to fourteen typed
 * fields: one MaterialButton, three LinearLayout containers and ten TextViews. Callers use either
 * inflate overload, which inflates the layout and passes its root to bind, or call bind on a view
 * they already have. bind resolves each child in a fixed order. It builds the binding only when
 * every lookup succeeds, and otherwise throws a NullPointerException naming the first missing
 * resource. Every field of a returned instance is therefore set.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import vpn.minapronet.com.eg.R;

public final class DialogServerDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnUseServer;

  /**
   * The three LinearLayout fields, cityLayout, ispLayout and updatedLayout, refer to containers
   * rather than text, so they are bound as LinearLayout.
   */
  @NonNull
  public final LinearLayout cityLayout;

  @NonNull
  public final TextView dialogCity;

  @NonNull
  public final TextView dialogConfigUri;

  @NonNull
  public final TextView dialogCountry;

  /**
   * dialogFlagIcon is bound as a TextView, not an image view, so whatever it shows is set as text.
   */
  @NonNull
  public final TextView dialogFlagIcon;

  @NonNull
  public final TextView dialogISP;

  @NonNull
  public final TextView dialogPing;

  @NonNull
  public final TextView dialogProtocol;

  @NonNull
  public final TextView dialogServerCountry;

  @NonNull
  public final TextView dialogServerName;

  @NonNull
  public final TextView dialogUpdated;

  @NonNull
  public final LinearLayout ispLayout;

  @NonNull
  public final LinearLayout updatedLayout;

  /**
   * The constructor is private and reached only from bind. Eleven parameters share the TextView or
   * LinearLayout type, so the argument order in bind must follow this parameter list exactly, or
   * views would be stored in the wrong fields without any compile error.
   */
  private DialogServerDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnUseServer, @NonNull LinearLayout cityLayout,
      @NonNull TextView dialogCity, @NonNull TextView dialogConfigUri,
      @NonNull TextView dialogCountry, @NonNull TextView dialogFlagIcon,
      @NonNull TextView dialogISP, @NonNull TextView dialogPing,
      @NonNull TextView dialogProtocol, @NonNull TextView dialogServerCountry,
      @NonNull TextView dialogServerName, @NonNull TextView dialogUpdated,
      @NonNull LinearLayout ispLayout, @NonNull LinearLayout updatedLayout) {
    this.rootView = rootView;
    this.btnUseServer = btnUseServer;
    this.cityLayout = cityLayout;
    this.dialogCity = dialogCity;
    this.dialogConfigUri = dialogConfigUri;
    this.dialogCountry = dialogCountry;
    this.dialogFlagIcon = dialogFlagIcon;
    this.dialogISP = dialogISP;
    this.dialogPing = dialogPing;
    this.dialogProtocol = dialogProtocol;
    this.dialogServerCountry = dialogServerCountry;
    this.dialogServerName = dialogServerName;
    this.dialogUpdated = dialogUpdated;
    this.ispLayout = ispLayout;
    this.updatedLayout = updatedLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the new root for that container. attachToParent is
    // applied by hand below, so a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.dialog_server_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerDetailsBinding bind(@NonNull View rootView) {
    // After any break, id holds the resource whose lookup just failed, which is what the exception
    // message reports.
    int id;
    // The labeled block is the shared failure exit. A null from any lookup breaks out past the
    // constructor call to the throw below, so no partial binding is ever built.
    missingId: {
      // The order of lookups decides which id is reported when several views are missing. For
      // example, if both the button and dialog_ping are absent, only btn_use_server is named.
      id = R.id.btn_use_server;
      MaterialButton btnUseServer = ViewBindings.findChildViewById(rootView, id);
      if (btnUseServer == null) {
        break missingId;
      }

      id = R.id.city_layout;
      // The lookup's generic result is cast on assignment. If the view with this id is not a
      // LinearLayout, this line throws ClassCastException, not the missing-view exception.
      LinearLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.dialog_city;
      TextView dialogCity = ViewBindings.findChildViewById(rootView, id);
      if (dialogCity == null) {
        break missingId;
      }

      id = R.id.dialog_config_uri;
      TextView dialogConfigUri = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfigUri == null) {
        break missingId;
      }

      id = R.id.dialog_country;
      TextView dialogCountry = ViewBindings.findChildViewById(rootView, id);
      if (dialogCountry == null) {
        break missingId;
      }

      id = R.id.dialog_flag_icon;
      TextView dialogFlagIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogFlagIcon == null) {
        break missingId;
      }

      id = R.id.dialog_ISP;
      TextView dialogISP = ViewBindings.findChildViewById(rootView, id);
      if (dialogISP == null) {
        break missingId;
      }

      id = R.id.dialog_ping;
      TextView dialogPing = ViewBindings.findChildViewById(rootView, id);
      if (dialogPing == null) {
        break missingId;
      }

      id = R.id.dialog_protocol;
      TextView dialogProtocol = ViewBindings.findChildViewById(rootView, id);
      if (dialogProtocol == null) {
        break missingId;
      }

      id = R.id.dialog_server_country;
      TextView dialogServerCountry = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerCountry == null) {
        break missingId;
      }

      id = R.id.dialog_server_name;
      TextView dialogServerName = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerName == null) {
        break missingId;
      }

      id = R.id.dialog_updated;
      TextView dialogUpdated = ViewBindings.findChildViewById(rootView, id);
      if (dialogUpdated == null) {
        break missingId;
      }

      id = R.id.isp_layout;
      LinearLayout ispLayout = ViewBindings.findChildViewById(rootView, id);
      if (ispLayout == null) {
        break missingId;
      }

      id = R.id.updated_layout;
      LinearLayout updatedLayout = ViewBindings.findChildViewById(rootView, id);
      if (updatedLayout == null) {
        break missingId;
      }

      // The root must itself be a NestedScrollView for this cast to succeed. Children alone being
      // present is not enough.
      return new DialogServerDetailsBinding((NestedScrollView) rootView, btnUseServer, cityLayout,
          dialogCity, dialogConfigUri, dialogCountry, dialogFlagIcon, dialogISP, dialogPing,
          dialogProtocol, dialogServerCountry, dialogServerName, dialogUpdated, ispLayout,
          updatedLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form, and throws
    // Resources.NotFoundException if the id is not defined in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
