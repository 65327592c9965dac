/*
 * Binds a server card whose root is a MaterialCardView. It exposes text views for flag, network,
 * protocol, security, host and name, a status Chip, and the card itself. bind looks up the seven
 * child views in a fixed order and throws with the resource name of the first one missing.
 * serverCard is not looked up; it is the root view cast to MaterialCardView, so it refers to the
 * same object that getRoot returns.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import vpn.minapronet.com.eg.R;

public final class ItemPublicServerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView flagIcon;

  @NonNull
  public final TextView networkType;

  @NonNull
  public final TextView protocolType;

  @NonNull
  public final TextView securityType;

  /**
   * Same object as rootView; bind gets it by casting the root, not by searching for a child.
   */
  @NonNull
  public final MaterialCardView serverCard;

  @NonNull
  public final TextView serverHost;

  @NonNull
  public final TextView serverName;

  /**
   * Status Chip on the card, found under status_chip, the last id that bind checks.
   */
  @NonNull
  public final Chip statusChip;

  private ItemPublicServerBinding(@NonNull MaterialCardView rootView, @NonNull TextView flagIcon,
      @NonNull TextView networkType, @NonNull TextView protocolType,
      @NonNull TextView securityType, @NonNull MaterialCardView serverCard,
      @NonNull TextView serverHost, @NonNull TextView serverName, @NonNull Chip statusChip) {
    this.rootView = rootView;
    this.flagIcon = flagIcon;
    this.networkType = networkType;
    this.protocolType = protocolType;
    this.securityType = securityType;
    this.serverCard = serverCard;
    this.serverHost = serverHost;
    this.serverName = serverName;
    this.statusChip = statusChip;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPublicServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates item_public_server without attaching so that parent only supplies layout params;
   * attachToParent true adds the root to parent, which then must be non-null.
   */
  @NonNull
  public static ItemPublicServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_public_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPublicServerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A missing view exits the block with id at the view just tried; for example, if network_type
    // is missing, id is R.id.network_type and no later view is searched.
    missingId: {
      id = R.id.flag_icon;
      TextView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = R.id.network_type;
      TextView networkType = ViewBindings.findChildViewById(rootView, id);
      if (networkType == null) {
        break missingId;
      }

      id = R.id.protocol_type;
      TextView protocolType = ViewBindings.findChildViewById(rootView, id);
      if (protocolType == null) {
        break missingId;
      }

      id = R.id.security_type;
      TextView securityType = ViewBindings.findChildViewById(rootView, id);
      if (securityType == null) {
        break missingId;
      }

      // The card is the root itself, so it is cast rather than looked up; if the root is not a
      // MaterialCardView, this throws ClassCastException before server_host, server_name and
      // status_chip are searched.
      MaterialCardView serverCard = (MaterialCardView) rootView;

      id = R.id.server_host;
      TextView serverHost = ViewBindings.findChildViewById(rootView, id);
      if (serverHost == null) {
        break missingId;
      }

      id = R.id.server_name;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.status_chip;
      Chip statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      // The root is cast again for rootView, giving the same reference already stored as
      // serverCard.
      return new ItemPublicServerBinding((MaterialCardView) rootView, flagIcon, networkType,
          protocolType, securityType, serverCard, serverHost, serverName, statusChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
