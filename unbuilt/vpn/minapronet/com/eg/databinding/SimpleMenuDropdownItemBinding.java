/*
 * Binds the simple_menu_dropdown_item layout, whose root is itself the only bound view, a
 * CheckedTextView, so bind performs no child lookups and only checks and casts the root.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import vpn.minapronet.com.eg.R;

public final class SimpleMenuDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  private SimpleMenuDropdownItemBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleMenuDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleMenuDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so the inflater returns the CheckedTextView itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.simple_menu_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleMenuDropdownItemBinding bind(@NonNull View rootView) {
    // A null argument fails here, before the cast. A non-null view that is not a CheckedTextView
    // fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleMenuDropdownItemBinding((CheckedTextView) rootView);
  }
}
