/*
 * Binds base_textinput_layout_preference: inflate builds the tree, and bind requires a
 * TextInputLayout with the id textinput_layout under a ConstraintLayout root.
 * BaseTextinputLayoutBinding.bind checks the same id and the same root class, so either bind
 * method accepts a root from either layout that meets those two conditions. Only the layout
 * resource that inflate uses differs.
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

public final class BaseTextinputLayoutPreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout textinputLayout;

  private BaseTextinputLayoutPreferenceBinding(@NonNull ConstraintLayout rootView,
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
  public static BaseTextinputLayoutPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseTextinputLayoutPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view; a true attachToParent then needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.base_textinput_layout_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseTextinputLayoutPreferenceBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds the one reported.
    int id;
    missingId: {
      id = R.id.textinput_layout;
      // A view with this id that is not a TextInputLayout throws ClassCastException at this
      // assignment rather than reaching the missing-view path.
      TextInputLayout textinputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textinputLayout == null) {
        break missingId;
      }

      // Reached only after the lookup succeeds; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new BaseTextinputLayoutPreferenceBinding((ConstraintLayout) rootView, textinputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
