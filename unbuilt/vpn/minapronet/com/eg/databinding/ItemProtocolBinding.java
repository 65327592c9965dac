/*
 * Binds a row layout with a LinearLayout root and a single TextView. Both inflate methods end in
 * bind, which throws with the view's resource name if item_protocol_row_text is absent.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vpn.minapronet.com.eg.R;

public final class ItemProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemProtocolRowText;

  private ItemProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemProtocolRowText) {
    this.rootView = rootView;
    this.itemProtocolRowText = itemProtocolRowText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true,
   * which requires a non-null parent.
   */
  @NonNull
  public static ItemProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProtocolBinding bind(@NonNull View rootView) {
    // With only one view to find, the check is direct and needs no labeled block; the same id is
    // used for the lookup and for the message.
    TextView itemProtocolRowText =
        ViewBindings.findChildViewById(rootView, R.id.item_protocol_row_text);
    if (itemProtocolRowText == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.item_protocol_row_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to LinearLayout happens only after the single child was found.
    return new ItemProtocolBinding((LinearLayout) rootView, itemProtocolRowText);
  }
}
