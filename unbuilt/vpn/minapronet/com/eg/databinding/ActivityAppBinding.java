/*
 * Binds the activity_app layout, a RelativeLayout root with eight required children: an app bar,
 * two switches, a bypass header, an empty-results label, a progress bar, a list and a toolbar.
 * inflate builds the tree, and bind resolves every child by ID in a fixed order, throwing on the
 * first one that is absent; only then is the root cast and the binding built.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import vpn.minapronet.com.eg.R;

public final class ActivityAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Switch enablePerAppProxy;

  @NonNull
  public final LinearLayout headBypass;

  @NonNull
  public final Switch isBypassMode;

  @NonNull
  public final TextView noResults;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAppBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull Switch enablePerAppProxy, @NonNull LinearLayout headBypass,
      @NonNull Switch isBypassMode, @NonNull TextView noResults, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.enablePerAppProxy = enablePerAppProxy;
    this.headBypass = headBypass;
    this.isBypassMode = isBypassMode;
    this.noResults = noResults;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; the explicit addView attaches when asked
    // and requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppBinding bind(@NonNull View rootView) {
    // @formatter:off
    int id;
    // Each step records its ID in id before the lookup, so a break leaves id pointing at the
    // missing view; e.g. if the first four views exist but no_results is absent, the message names
    // no_results and the remaining three lookups never run.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.enable_per_app_proxy;
      // The found view is cast to the declared type, so an enable_per_app_proxy element of another
      // class fails with ClassCastException instead of the missing-ID error.
      Switch enablePerAppProxy = ViewBindings.findChildViewById(rootView, id);
      if (enablePerAppProxy == null) {
        break missingId;
      }

      id = R.id.head_bypass;
      LinearLayout headBypass = ViewBindings.findChildViewById(rootView, id);
      if (headBypass == null) {
        break missingId;
      }

      id = R.id.is_bypass_mode;
      Switch isBypassMode = ViewBindings.findChildViewById(rootView, id);
      if (isBypassMode == null) {
        break missingId;
      }

      id = R.id.no_results;
      TextView noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast runs only here, after all eight lookups succeed, so a root that is not a
      // RelativeLayout surfaces as ClassCastException.
      return new ActivityAppBinding((RelativeLayout) rootView, appbar, enablePerAppProxy,
          headBypass, isBypassMode, noResults, progressBar, recyclerView, toolbar);
    }
    // getResourceName converts the recorded numeric ID to its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // @formatter:on
  }
}
