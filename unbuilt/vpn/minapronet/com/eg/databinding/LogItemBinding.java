/*
 * Binds the log_item layout, a LinearLayout root holding one required TextView for the message.
 * inflate creates the hierarchy and passes its root to bind, which checks for the TextView and
 * throws naming its ID if it is absent.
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

public final class LogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: the layout's root carries this ID, so no child search is made for it.
   */
  @NonNull
  public final LinearLayout listItemLogsLinearLayout;

  @NonNull
  public final TextView messageTextView;

  private LogItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listItemLogsLinearLayout, @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.listItemLogsLinearLayout = listItemLogsLinearLayout;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand below; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.log_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogItemBinding bind(@NonNull View rootView) {
    // Cast up front, so a root that is not a LinearLayout throws ClassCastException before any
    // child lookup.
    LinearLayout listItemLogsLinearLayout = (LinearLayout) rootView;

    int id;
    // If the message view is missing, the break leaves id set to R.id.message_text_view for the
    // error below.
    missingId: {
      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new LogItemBinding((LinearLayout) rootView, listItemLogsLinearLayout,
          messageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
