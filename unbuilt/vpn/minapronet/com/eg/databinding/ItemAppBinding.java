/*
 * Binds one app row: a LinearLayout root holding two TextViews for name and package, and a
 * CheckBox. Instances come only from bind, whether called directly or through inflate. bind looks
 * up appName, appPackage and checkBox in that order. It throws with the resource name of the first
 * one missing, so a returned binding has all three views.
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

import vpn.minapronet.com.eg.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appPackage;

  /**
   * Row's CheckBox; callers read or set its checked state through this field.
   */
  @NonNull
  public final CheckBox checkBox;

  private ItemAppBinding(@NonNull LinearLayout rootView, @NonNull TextView appName,
      @NonNull TextView appPackage, @NonNull CheckBox checkBox) {
    this.rootView = rootView;
    this.appName = appName;
    this.appPackage = appPackage;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates item_app without attaching so that parent only supplies layout params; when
   * attachToParent is true the root is added to parent, which then must not be null.
   */
  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup leaves id at the view just tried; for example, a row without appPackage
    // exits with id set to R.id.appPackage, and checkBox is not searched.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.appPackage;
      TextView appPackage = ViewBindings.findChildViewById(rootView, id);
      if (appPackage == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // Root is cast to LinearLayout only once all three children were found.
      return new ItemAppBinding((LinearLayout) rootView, appName, appPackage, checkBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
