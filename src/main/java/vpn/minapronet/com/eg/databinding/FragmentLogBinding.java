/*
 * Binds the log fragment layout, which has a RelativeLayout root, a floating delete button and a
 * RecyclerView. bind can be reached through either inflate method or called directly. It finds
 * delete_log and then rv_logger, and throws with the name of the first one that is absent, so a
 * returned instance has both fields set.
 */
package vpn.minapronet.com.eg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vpn.minapronet.com.eg.R;

public final class FragmentLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton deleteLog;

  @NonNull
  public final RecyclerView rvLogger;

  private FragmentLogBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton deleteLog, @NonNull RecyclerView rvLogger) {
    this.rootView = rootView;
    this.deleteLog = deleteLog;
    this.rvLogger = rvLogger;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that parent only shapes the layout params, then attaches by hand
   * when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If delete_log is missing, the block exits with id still R.id.delete_log, and rv_logger is
    // never searched.
    missingId: {
      id = R.id.delete_log;
      FloatingActionButton deleteLog = ViewBindings.findChildViewById(rootView, id);
      if (deleteLog == null) {
        break missingId;
      }

      id = R.id.rv_logger;
      RecyclerView rvLogger = ViewBindings.findChildViewById(rootView, id);
      if (rvLogger == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after both lookups pass.
      return new FragmentLogBinding((RelativeLayout) rootView, deleteLog, rvLogger);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
