/*
 * Binds base_textinput_layout, a ConstraintLayout root holding one TextInputLayout, to a typed
 * object. inflate builds the tree and calls bind, which finds textinput_layout or throws a
 * NullPointerException naming it.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import vpn.minapronet.com.eg.R;

public final class BaseTextinputLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout textinputLayout;

  private BaseTextinputLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout textinputLayout) {
    this.rootView = rootView;
    this.textinputLayout = textinputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseTextinputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseTextinputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own top view, which bind casts to ConstraintLayout.
    // Attaching is done separately and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.base_textinput_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseTextinputLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds the one reported.
    int id;
    missingId: {
      // bind makes only one lookup, so when it throws, the message always names textinput_layout.
      id = R.id.textinput_layout;
      TextInputLayout textinputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textinputLayout == null) {
        break missingId;
      }

      // The cast runs after the lookup; a root of another class throws ClassCastException.
      return new BaseTextinputLayoutBinding((ConstraintLayout) rootView, textinputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
