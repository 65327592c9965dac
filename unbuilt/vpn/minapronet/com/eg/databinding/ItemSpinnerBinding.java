/*
 * Wraps the item_spinner layout, whose root is a RelativeLayout, and exposes five child views as
 * final fields so callers need no findViewById calls. Either inflate overload builds the layout
 * and hands its root to bind. bind looks up each required child and throws if any is absent;
 * otherwise it builds the binding through the private constructor. Instances never change after
 * construction and hold only references to views in the inflated hierarchy.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vpn.minapronet.com.eg.R;

public final class ItemSpinnerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemImageView;

  @NonNull
  public final TextView itemSummaryTextView;

  @NonNull
  public final TextView itemTitleTextView;

  @NonNull
  public final LinearLayout promoitemLinearLayout1;

  @NonNull
  public final LinearLayout spinneritemLinearLayout1;

  /**
   * Private so every instance comes from bind, which has already checked that none of the five
   * views is null.
   */
  private ItemSpinnerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemImageView,
      @NonNull TextView itemSummaryTextView, @NonNull TextView itemTitleTextView,
      @NonNull LinearLayout promoitemLinearLayout1, @NonNull LinearLayout spinneritemLinearLayout1) {
    this.rootView = rootView;
    this.itemImageView = itemImageView;
    this.itemSummaryTextView = itemSummaryTextView;
    this.itemTitleTextView = itemTitleTextView;
    this.promoitemLinearLayout1 = promoitemLinearLayout1;
    this.spinneritemLinearLayout1 = spinneritemLinearLayout1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here and the add is done by hand below, so bind always
    // receives the layout's own root rather than the parent; a given parent still supplies the
    // layout params.
    View root = inflater.inflate(R.layout.item_spinner, parent, false);
    // A true flag requires a non-null parent; with a null parent, addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the missing view's ID, so
    // the code after the block can name it.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported;
      // with both the summary and title views absent, the summary ID is named.
      id = R.id.item_image_view;
      ImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.item_summary_text_view;
      TextView itemSummaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemSummaryTextView == null) {
        break missingId;
      }

      id = R.id.item_title_text_view;
      TextView itemTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleTextView == null) {
        break missingId;
      }

      id = R.id.promoitemLinearLayout1;
      LinearLayout promoitemLinearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (promoitemLinearLayout1 == null) {
        break missingId;
      }

      id = R.id.spinneritemLinearLayout1;
      LinearLayout spinneritemLinearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (spinneritemLinearLayout1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when every
      // child was found.
      return new ItemSpinnerBinding((RelativeLayout) rootView, itemImageView, itemSummaryTextView,
          itemTitleTextView, promoitemLinearLayout1, spinneritemLinearLayout1);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
