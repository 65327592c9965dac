/*
 * Binds the nav_header layout, a LinearLayout root with one required TextView for the app version.
 * Callers can use inflate, or bind on a header view inflated elsewhere, then read
 * navHeaderAppVersion directly. bind fails fast, naming the missing ID, if that TextView is
 * absent.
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

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView navHeaderAppVersion;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView navHeaderAppVersion) {
    this.rootView = rootView;
    this.navHeaderAppVersion = navHeaderAppVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply, while attaching is left to the check below,
    // which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return with id still set, so the throw can name the missing view.
    missingId: {
      id = R.id.nav_header_app_version;
      TextView navHeaderAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderAppVersion == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new NavHeaderBinding((LinearLayout) rootView, navHeaderAppVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
