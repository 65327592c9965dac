/*
 * Binds the views of the activity_wifi_share layout to typed, final fields. An inflate overload
 * builds the view tree and hands its root to bind, which looks up thirty child views by id and
 * passes them, with the root, to the private constructor. bind throws rather than building a
 * partial object, so no field is ever null once a binding exists. Callers either inflate a fresh
 * tree or call bind on a tree already inflated from this layout, and getRoot then exposes its
 * CoordinatorLayout top view.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import vpn.minapronet.com.eg.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing which
 * layout this is.
 */
public final class ActivityWifiShareBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; typed as CoordinatorLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The binding only holds this reference; nothing here loads or configures an ad.
   */
  @NonNull
  public final AdView adsBannerView;

  @NonNull
  public final MaterialButton buttonCopyAddress;

  @NonNull
  public final MaterialButton buttonOpenHotspot;

  @NonNull
  public final MaterialButton buttonRefresh;

  @NonNull
  public final MaterialButton buttonShareAddress;

  @NonNull
  public final CardView cardQrCode;

  @NonNull
  public final CardView cardStatistics;

  /**
   * cardView, cardView2 and cardView3 take their names straight from the layout ids; bind looks
   * each up on its own, so all three must be present.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final CardView cardView3;

  @NonNull
  public final MaterialTextView desc1;

  @NonNull
  public final MaterialTextView desc2;

  @NonNull
  public final MaterialTextView desc3;

  @NonNull
  public final MaterialTextView desc4;

  @NonNull
  public final MaterialTextView descHowTo;

  @NonNull
  public final MaterialTextView internetSharing;

  @NonNull
  public final MaterialTextView ipAddress;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutIpAddress;

  @NonNull
  public final LinearLayout layoutPortNumber;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final MaterialButton openWifiTethering;

  @NonNull
  public final MaterialTextView portNumber;

  @NonNull
  public final ImageView qrCodeImage;

  /**
   * This is the platform Switch class, so the view with this id must be a Switch or a subclass for
   * bind's assignment to succeed.
   */
  @NonNull
  public final Switch switchInternetSharing;

  @NonNull
  public final MaterialTextView textDownloadSpeed;

  @NonNull
  public final MaterialTextView textStatus;

  @NonNull
  public final MaterialTextView textTotalData;

  @NonNull
  public final MaterialTextView textUploadSpeed;

  @NonNull
  public final MaterialToolbar toolBar;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor stores the references without checking them again.
   */
  private ActivityWifiShareBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdView adsBannerView, @NonNull MaterialButton buttonCopyAddress,
      @NonNull MaterialButton buttonOpenHotspot, @NonNull MaterialButton buttonRefresh,
      @NonNull MaterialButton buttonShareAddress, @NonNull CardView cardQrCode,
      @NonNull CardView cardStatistics, @NonNull CardView cardView, @NonNull CardView cardView2,
      @NonNull CardView cardView3, @NonNull MaterialTextView desc1, @NonNull MaterialTextView desc2,
      @NonNull MaterialTextView desc3, @NonNull MaterialTextView desc4,
      @NonNull MaterialTextView descHowTo, @NonNull MaterialTextView internetSharing,
      @NonNull MaterialTextView ipAddress, @NonNull LinearLayout layoutActions,
      @NonNull LinearLayout layoutIpAddress, @NonNull LinearLayout layoutPortNumber,
      @NonNull LinearLayout layoutStatus, @NonNull MaterialButton openWifiTethering,
      @NonNull MaterialTextView portNumber, @NonNull ImageView qrCodeImage,
      @NonNull Switch switchInternetSharing, @NonNull MaterialTextView textDownloadSpeed,
      @NonNull MaterialTextView textStatus, @NonNull MaterialTextView textTotalData,
      @NonNull MaterialTextView textUploadSpeed, @NonNull MaterialToolbar toolBar) {
    this.rootView = rootView;
    this.adsBannerView = adsBannerView;
    this.buttonCopyAddress = buttonCopyAddress;
    this.buttonOpenHotspot = buttonOpenHotspot;
    this.buttonRefresh = buttonRefresh;
    this.buttonShareAddress = buttonShareAddress;
    this.cardQrCode = cardQrCode;
    this.cardStatistics = cardStatistics;
    this.cardView = cardView;
    this.cardView2 = cardView2;
    this.cardView3 = cardView3;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.desc3 = desc3;
    this.desc4 = desc4;
    this.descHowTo = descHowTo;
    this.internetSharing = internetSharing;
    this.ipAddress = ipAddress;
    this.layoutActions = layoutActions;
    this.layoutIpAddress = layoutIpAddress;
    this.layoutPortNumber = layoutPortNumber;
    this.layoutStatus = layoutStatus;
    this.openWifiTethering = openWifiTethering;
    this.portNumber = portNumber;
    this.qrCodeImage = qrCodeImage;
    this.switchInternetSharing = switchInternetSharing;
    this.textDownloadSpeed = textDownloadSpeed;
    this.textStatus = textStatus;
    this.textTotalData = textTotalData;
    this.textUploadSpeed = textUploadSpeed;
    this.toolBar = toolBar;
  }

  /**
   * Returns the same root reference that bind received, on every call.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no LayoutParams from a parent
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityWifiShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only supplies LayoutParams during inflation; the attach is done separately.
   * If attachToParent is true and parent is null, parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityWifiShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own top view rather than the parent,
    // which is the view bind must receive and cast.
    View root = inflater.inflate(R.layout.activity_wifi_share, parent, false);
    if (attachToParent) {
      // Attaching after inflation still adds the tree to parent while root keeps pointing at the
      // layout's top view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child in a fixed order and returns a binding only if all thirty are found.
   * rootView must be the CoordinatorLayout root of this layout; the cast runs only after every
   * lookup has succeeded, so a missing child is reported before a wrong root type.
   */
  @NonNull
  public static ActivityWifiShareBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds the one reported.
    int id;
    // The return sits inside this labeled block, so the code after it runs only when a lookup
    // breaks out.
    missingId: {
      // Setting id before each lookup keeps the error accurate: if button_refresh is absent, the
      // checks for adsBannerView through buttonOpenHotspot have passed, id equals
      // R.id.button_refresh, and the exception names that id.
      id = R.id.adsBannerView;
      // The lookup's return type is generic, so a view that has this id but is not an AdView
      // throws ClassCastException at this assignment instead of taking the missing-view path.
      AdView adsBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adsBannerView == null) {
        break missingId;
      }

      id = R.id.button_copy_address;
      MaterialButton buttonCopyAddress = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopyAddress == null) {
        break missingId;
      }

      id = R.id.button_open_hotspot;
      MaterialButton buttonOpenHotspot = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenHotspot == null) {
        break missingId;
      }

      id = R.id.button_refresh;
      MaterialButton buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.button_share_address;
      MaterialButton buttonShareAddress = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareAddress == null) {
        break missingId;
      }

      id = R.id.card_qr_code;
      CardView cardQrCode = ViewBindings.findChildViewById(rootView, id);
      if (cardQrCode == null) {
        break missingId;
      }

      id = R.id.card_statistics;
      CardView cardStatistics = ViewBindings.findChildViewById(rootView, id);
      if (cardStatistics == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.cardView3;
      CardView cardView3 = ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      id = R.id.desc1;
      MaterialTextView desc1 = ViewBindings.findChildViewById(rootView, id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc2;
      MaterialTextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.desc3;
      MaterialTextView desc3 = ViewBindings.findChildViewById(rootView, id);
      if (desc3 == null) {
        break missingId;
      }

      id = R.id.desc4;
      MaterialTextView desc4 = ViewBindings.findChildViewById(rootView, id);
      if (desc4 == null) {
        break missingId;
      }

      id = R.id.desc_how_to;
      MaterialTextView descHowTo = ViewBindings.findChildViewById(rootView, id);
      if (descHowTo == null) {
        break missingId;
      }

      id = R.id.internet_sharing;
      MaterialTextView internetSharing = ViewBindings.findChildViewById(rootView, id);
      if (internetSharing == null) {
        break missingId;
      }

      id = R.id.ip_address;
      MaterialTextView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_ip_address;
      LinearLayout layoutIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutIpAddress == null) {
        break missingId;
      }

      id = R.id.layout_port_number;
      LinearLayout layoutPortNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortNumber == null) {
        break missingId;
      }

      id = R.id.layout_status;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.open_wifi_tethering;
      MaterialButton openWifiTethering = ViewBindings.findChildViewById(rootView, id);
      if (openWifiTethering == null) {
        break missingId;
      }

      id = R.id.port_number;
      MaterialTextView portNumber = ViewBindings.findChildViewById(rootView, id);
      if (portNumber == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.switch_internet_sharing;
      Switch switchInternetSharing = ViewBindings.findChildViewById(rootView, id);
      if (switchInternetSharing == null) {
        break missingId;
      }

      id = R.id.text_download_speed;
      MaterialTextView textDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.text_status;
      MaterialTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.text_total_data;
      MaterialTextView textTotalData = ViewBindings.findChildViewById(rootView, id);
      if (textTotalData == null) {
        break missingId;
      }

      id = R.id.text_upload_speed;
      MaterialTextView textUploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textUploadSpeed == null) {
        break missingId;
      }

      id = R.id.toolBar;
      MaterialToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded; a root of any class other than
      // CoordinatorLayout throws ClassCastException at this cast.
      return new ActivityWifiShareBinding((CoordinatorLayout) rootView, adsBannerView,
          buttonCopyAddress, buttonOpenHotspot, buttonRefresh, buttonShareAddress, cardQrCode,
          cardStatistics, cardView, cardView2, cardView3, desc1, desc2, desc3, desc4, descHowTo,
          internetSharing, ipAddress, layoutActions, layoutIpAddress, layoutPortNumber, layoutStatus,
          openWifiTethering, portNumber, qrCodeImage, switchInternetSharing, textDownloadSpeed,
          textStatus, textTotalData, textUploadSpeed, toolBar);
    }
    // Converts the numeric id into its resource name, in package:type/entry form, so the message
    // ends in id/button_refresh instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull return contract; a missing view never yields null or a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
