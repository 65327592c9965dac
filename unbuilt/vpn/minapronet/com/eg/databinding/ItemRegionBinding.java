/*
 * Binds a region row: a LinearLayout root with an ImageView and a TextView, where the root also
 * serves as regionSelectionRow. bind finds the image and then the text, and throws with the name
 * of the first id that is missing. Otherwise it builds the binding, using the same root for both
 * the selection row and getRoot.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vpn.minapronet.com.eg.R;

public final class ItemRegionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemRegionRowImage;

  @NonNull
  public final TextView itemRegionRowText;

  /**
   * Same object as rootView; bind takes it from the root, not from a child lookup, so code using
   * it and code using getRoot touch one view.
   */
  @NonNull
  public final LinearLayout regionSelectionRow;

  private ItemRegionBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemRegionRowImage,
      @NonNull TextView itemRegionRowText, @NonNull LinearLayout regionSelectionRow) {
    this.rootView = rootView;
    this.itemRegionRowImage = itemRegionRowImage;
    this.itemRegionRowText = itemRegionRowText;
    this.regionSelectionRow = regionSelectionRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRegionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates item_region without attaching so that parent only supplies layout params;
   * attachToParent true adds the root to parent, which must then be non-null.
   */
  @NonNull
  public static ItemRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_region, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRegionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A missing image exits with id at R.id.item_region_row_image, and the text view is not
    // searched.
    missingId: {
      id = R.id.item_region_row_image;
      ImageView itemRegionRowImage = ViewBindings.findChildViewById(rootView, id);
      if (itemRegionRowImage == null) {
        break missingId;
      }

      id = R.id.item_region_row_text;
      TextView itemRegionRowText = ViewBindings.findChildViewById(rootView, id);
      if (itemRegionRowText == null) {
        break missingId;
      }

      // The selection row is the root itself, so no lookup can fail here; a root that is not a
      // LinearLayout throws ClassCastException at this cast.
      LinearLayout regionSelectionRow = (LinearLayout) rootView;

      // The root is cast a second time for rootView, giving the same reference as
      // regionSelectionRow.
      return new ItemRegionBinding((LinearLayout) rootView, itemRegionRowImage, itemRegionRowText,
          regionSelectionRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
