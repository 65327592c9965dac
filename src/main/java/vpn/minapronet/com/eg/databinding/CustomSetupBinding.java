/*
 * Wraps the custom_setup layout, a LinearLayout root with one Switch, in a typed holder. The
 * inflate methods inflate the layout and pass its root to bind, and bind can also be called on a
 * view that is already inflated. bind looks up the Switch by R.id.enable_custom_setup and throws a
 * NullPointerException naming that resource if it is absent.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vpn.minapronet.com.eg.R;

public final class CustomSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch enableCustomSetup;

  private CustomSetupBinding(@NonNull LinearLayout rootView,
      @NonNull Switch enableCustomSetup) {
    this.rootView = rootView;
    this.enableCustomSetup = enableCustomSetup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, and
    // attachment is done separately below, so the value returned is always the layout's own root;
    // with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.custom_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSetupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enable_custom_setup;
      Switch enableCustomSetup = ViewBindings.findChildViewById(rootView, id);
      if (enableCustomSetup == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException even though the
      // Switch was found.
      return new CustomSetupBinding((LinearLayout) rootView, enableCustomSetup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
