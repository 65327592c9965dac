/*
 * View binding for the public servers screen. inflate creates the layout and passes its root to
 * bind, which looks up each required child by id and builds the holder only when all of them are
 * found. The root must be a CoordinatorLayout, because bind casts it to one. Callers keep the
 * binding and reach the views through its final fields and getRoot.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import vpn.minapronet.com.eg.R;

/**
 * Holds the views of activity_public_servers; every field is resolved once in bind() and is never
 * null afterwards.
 */
public final class ActivityPublicServersBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; every other field is found beneath it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Chip chipOnlineOnly;

  @NonNull
  public final Chip chipProtocol;

  @NonNull
  public final Chip chipSort;

  @NonNull
  public final Chip chipTestAll;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView lastUpdateText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton refreshFab;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextInputEditText searchEditText;

  @NonNull
  public final TextView serverCountText;

  @NonNull
  public final LinearLayout serverInfoLayout;

  @NonNull
  public final RecyclerView serversRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityPublicServersBinding(@NonNull CoordinatorLayout rootView, @NonNull Chip chipOnlineOnly, @NonNull Chip chipProtocol, @NonNull Chip chipSort, @NonNull Chip chipTestAll, @NonNull LinearLayout errorLayout, @NonNull TextView errorText, @NonNull TextView lastUpdateText, @NonNull ProgressBar progressBar, @NonNull FloatingActionButton refreshFab, @NonNull MaterialButton retryButton, @NonNull TextInputEditText searchEditText, @NonNull TextView serverCountText, @NonNull LinearLayout serverInfoLayout, @NonNull RecyclerView serversRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.chipOnlineOnly = chipOnlineOnly;
    this.chipProtocol = chipProtocol;
    this.chipSort = chipSort;
    this.chipTestAll = chipTestAll;
    this.errorLayout = errorLayout;
    this.errorText = errorText;
    this.lastUpdateText = lastUpdateText;
    this.progressBar = progressBar;
    this.refreshFab = refreshFab;
    this.retryButton = retryButton;
    this.searchEditText = searchEditText;
    this.serverCountText = serverCountText;
    this.serverInfoLayout = serverInfoLayout;
    this.serversRecyclerView = serversRecyclerView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the view that was passed to bind; inflate attaches it to a parent only when asked
    // to.
    return rootView;
  }

  @NonNull
  public static ActivityPublicServersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent LayoutParams to build, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added below, so it gets the parent's
    // LayoutParams while the binding's root stays the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.activity_public_servers, parent, false);
    // When attachToParent is true the parent must be non-null; with a null parent, addView throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicServersBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the missing view.
    int id;
    // Labeled block: any lookup that returns null breaks out, skips the constructor and reaches
    // the exception below.
    missingId: {
      id = R.id.chip_online_only;
      // Searches the root's children and their descendants for the id and returns null when none
      // matches.
      Chip chipOnlineOnly = ViewBindings.findChildViewById(rootView, id);
      if (chipOnlineOnly == null) {
        break missingId;
      }

      id = R.id.chip_protocol;
      Chip chipProtocol = ViewBindings.findChildViewById(rootView, id);
      if (chipProtocol == null) {
        break missingId;
      }

      id = R.id.chip_sort;
      Chip chipSort = ViewBindings.findChildViewById(rootView, id);
      if (chipSort == null) {
        break missingId;
      }

      id = R.id.chip_test_all;
      Chip chipTestAll = ViewBindings.findChildViewById(rootView, id);
      if (chipTestAll == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.lastUpdateText;
      TextView lastUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdateText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refreshFab;
      FloatingActionButton refreshFab = ViewBindings.findChildViewById(rootView, id);
      if (refreshFab == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      TextInputEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.serverCountText;
      TextView serverCountText = ViewBindings.findChildViewById(rootView, id);
      if (serverCountText == null) {
        break missingId;
      }

      id = R.id.serverInfoLayout;
      LinearLayout serverInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverInfoLayout == null) {
        break missingId;
      }

      id = R.id.serversRecyclerView;
      RecyclerView serversRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (serversRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new ActivityPublicServersBinding((CoordinatorLayout) rootView, chipOnlineOnly, chipProtocol, chipSort, chipTestAll, errorLayout, errorText, lastUpdateText, progressBar, refreshFab, retryButton, searchEditText, serverCountText, serverInfoLayout, serversRecyclerView, swipeRefresh, toolbar);
    }
    // For example, a layout without a toolbar leaves id as R.id.toolbar, and the message ends with
    // its full resource name in package:id/toolbar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
