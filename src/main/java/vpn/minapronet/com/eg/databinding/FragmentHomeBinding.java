/*
 * Holds typed references to the views of the home fragment layout, rooted at a NestedScrollView,
 * so callers use fields instead of repeated id lookups. Both inflate methods end in bind, and bind
 * also accepts a tree that is already inflated. bind looks up each required child by id in a fixed
 * order and only then builds the instance through the private constructor. Two entries,
 * customSetup and linearCustom, are nested bindings made from their subtree rather than raw views.
 * If any lookup returns null, bind stops and throws with that id's resource name, so no field of a
 * returned binding comes from a failed lookup.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import vpn.minapronet.com.eg.R;
import vpn.minapronet.com.eg.views.MaterialButton;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top view of the layout, handed out by getRoot; bind casts whatever root it receives to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AdView adsBannerView;

  @NonNull
  public final MaterialButton btnAddTime;

  @NonNull
  public final MaterialButton buttonStart;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView connectionStatus;

  /**
   * Nested binding over the subtree found under custom_setup, made by CustomSetupBinding.bind
   * rather than stored as a plain View.
   */
  @NonNull
  public final CustomSetupBinding customSetup;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final LinearLayout layoutTime2;

  @NonNull
  public final LinearLayout layoutTime3;

  /**
   * Nested binding over the subtree found under linear_custom, made by CustomLayoutBinding.bind.
   */
  @NonNull
  public final CustomLayoutBinding linearCustom;

  @NonNull
  public final LinearLayout spinPayload;

  @NonNull
  public final Spinner spinnerCustomMode;

  @NonNull
  public final Spinner spinnerNetwork;

  @NonNull
  public final Spinner spinnerServer;

  @NonNull
  public final LinearLayout test;

  @NonNull
  public final TextView textOption;

  @NonNull
  public final ImageView timeImage;

  @NonNull
  public final TextView timeLeft;

  @NonNull
  public final TextView tvDataDown;

  @NonNull
  public final TextView tvDataUp;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimer;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it only
   * stores its arguments.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull AdView adsBannerView,
      @NonNull MaterialButton btnAddTime, @NonNull MaterialButton buttonStart,
      @NonNull CardView cardView, @NonNull TextView connectionStatus,
      @NonNull CustomSetupBinding customSetup, @NonNull LinearLayout layoutTime,
      @NonNull LinearLayout layoutTime2, @NonNull LinearLayout layoutTime3,
      @NonNull CustomLayoutBinding linearCustom, @NonNull LinearLayout spinPayload,
      @NonNull Spinner spinnerCustomMode, @NonNull Spinner spinnerNetwork,
      @NonNull Spinner spinnerServer, @NonNull LinearLayout test, @NonNull TextView textOption,
      @NonNull ImageView timeImage, @NonNull TextView timeLeft, @NonNull TextView tvDataDown,
      @NonNull TextView tvDataUp, @NonNull TextView tvTime, @NonNull TextView tvTimer) {
    this.rootView = rootView;
    this.adsBannerView = adsBannerView;
    this.btnAddTime = btnAddTime;
    this.buttonStart = buttonStart;
    this.cardView = cardView;
    this.connectionStatus = connectionStatus;
    this.customSetup = customSetup;
    this.layoutTime = layoutTime;
    this.layoutTime2 = layoutTime2;
    this.layoutTime3 = layoutTime3;
    this.linearCustom = linearCustom;
    this.spinPayload = spinPayload;
    this.spinnerCustomMode = spinnerCustomMode;
    this.spinnerNetwork = spinnerNetwork;
    this.spinnerServer = spinnerServer;
    this.test = test;
    this.textOption = textOption;
    this.timeImage = timeImage;
    this.timeLeft = timeLeft;
    this.tvDataDown = tvDataDown;
    this.tvDataUp = tvDataUp;
    this.tvTime = tvTime;
    this.tvTimer = tvTimer;
  }

  /**
   * The return type is narrowed to NestedScrollView, so callers get the scroll container without a
   * cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the inflated root gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so that parent only supplies layout params, then adds the
   * root by hand when attachToParent is true; that case needs a non-null parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labeled block: a failed lookup breaks out to the code after the block, and the successful
    // path returns from inside it and never reaches that code.
    missingId: {
      // id is set before each lookup so that a break reports the view just tried; for example, if
      // btn_add_time is absent, the block exits with id equal to R.id.btn_add_time and the later
      // views are never searched.
      id = R.id.ads_banner_view;
      AdView adsBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adsBannerView == null) {
        break missingId;
      }

      id = R.id.btn_add_time;
      MaterialButton btnAddTime = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTime == null) {
        break missingId;
      }

      id = R.id.button_start;
      MaterialButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.connection_status;
      TextView connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.custom_setup;
      View customSetup = ViewBindings.findChildViewById(rootView, id);
      if (customSetup == null) {
        break missingId;
      }
      // Turns the found subtree into its nested binding before the remaining lookups run, so
      // anything CustomSetupBinding.bind checks happens at this point in the sequence.
      CustomSetupBinding binding_customSetup = CustomSetupBinding.bind(customSetup);

      id = R.id.layoutTime;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.layoutTime2;
      LinearLayout layoutTime2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime2 == null) {
        break missingId;
      }

      id = R.id.layoutTime3;
      LinearLayout layoutTime3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime3 == null) {
        break missingId;
      }

      id = R.id.linear_custom;
      View linearCustom = ViewBindings.findChildViewById(rootView, id);
      if (linearCustom == null) {
        break missingId;
      }
      // Same step for linear_custom, placed between layoutTime3 and spin_payload in the lookup
      // order.
      CustomLayoutBinding binding_linearCustom = CustomLayoutBinding.bind(linearCustom);

      id = R.id.spin_payload;
      LinearLayout spinPayload = ViewBindings.findChildViewById(rootView, id);
      if (spinPayload == null) {
        break missingId;
      }

      id = R.id.spinner_custom_mode;
      Spinner spinnerCustomMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCustomMode == null) {
        break missingId;
      }

      id = R.id.spinner_network;
      Spinner spinnerNetwork = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNetwork == null) {
        break missingId;
      }

      id = R.id.spinner_server;
      Spinner spinnerServer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerServer == null) {
        break missingId;
      }

      id = R.id.test;
      LinearLayout test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.textOption;
      TextView textOption = ViewBindings.findChildViewById(rootView, id);
      if (textOption == null) {
        break missingId;
      }

      id = R.id.timeImage;
      ImageView timeImage = ViewBindings.findChildViewById(rootView, id);
      if (timeImage == null) {
        break missingId;
      }

      id = R.id.timeLeft;
      TextView timeLeft = ViewBindings.findChildViewById(rootView, id);
      if (timeLeft == null) {
        break missingId;
      }

      id = R.id.tvDataDown;
      TextView tvDataDown = ViewBindings.findChildViewById(rootView, id);
      if (tvDataDown == null) {
        break missingId;
      }

      id = R.id.tvDataUp;
      TextView tvDataUp = ViewBindings.findChildViewById(rootView, id);
      if (tvDataUp == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has passed, so a root of the wrong type
      // shows up as a ClassCastException rather than as a missing-view error.
      return new FragmentHomeBinding((NestedScrollView) rootView, adsBannerView, btnAddTime,
          buttonStart, cardView, connectionStatus, binding_customSetup, layoutTime, layoutTime2,
          layoutTime3, binding_linearCustom, spinPayload, spinnerCustomMode, spinnerNetwork,
          spinnerServer, test, textOption, timeImage, timeLeft, tvDataDown, tvDataUp, tvTime,
          tvTimer);
    }
    // Converts the numeric id into its full resource name (package, type and entry), so the
    // message names the view and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an exception when binding, not later when a null field would be
    // touched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
