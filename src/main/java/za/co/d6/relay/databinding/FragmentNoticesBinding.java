/*
 * Gives typed access to the views of the notices screen: a ConstraintLayout root with an
 * empty-state view, a filters app bar with its own list, the notices list, a swipe-to-refresh
 * container and a CoordinatorLayout. Both inflate overloads hand the root to bind, which resolves
 * all six children by ID. It constructs the binding only if every lookup succeeds. A missing view
 * raises a NullPointerException that carries that view's resource name. getRoot returns the outer
 * ConstraintLayout, not the inner coordinator.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import za.co.d6.relay.R;
import za.co.d6.relay.presentation.views.EmptyStateView;

public final class FragmentNoticesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyStateView containerEmpty;

  @NonNull
  public final AppBarLayout containerFilters;

  @NonNull
  public final RecyclerView listFilters;

  /**
   * listFilters and listNotices have the same type and differ only by ID, so exchanging the two
   * IDs in the layout would exchange these fields without any error.
   */
  @NonNull
  public final RecyclerView listNotices;

  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * This is found among the root's children like the other views, so it is a separate view from
   * the ConstraintLayout returned by getRoot.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  private FragmentNoticesBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyStateView containerEmpty, @NonNull AppBarLayout containerFilters,
      @NonNull RecyclerView listFilters, @NonNull RecyclerView listNotices,
      @NonNull SwipeRefreshLayout refresh, @NonNull CoordinatorLayout rootCoordinator) {
    this.rootView = rootView;
    this.containerEmpty = containerEmpty;
    this.containerFilters = containerFilters;
    this.listFilters = listFilters;
    this.listNotices = listNotices;
    this.refresh = refresh;
    this.rootCoordinator = rootCoordinator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no layout params from a parent, and the caller must add it to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from the parent while attachment stays with the explicit addView. If attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoticesBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step overwrites id before testing, so after a break id names exactly the absent view.
      // With container_empty and refresh both missing, container_empty is reported.
      id = com.d6.ridgewaymuslimschool.R.id.container_empty;
      EmptyStateView containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      id = R.id.container_filters;
      AppBarLayout containerFilters = ViewBindings.findChildViewById(rootView, id);
      if (containerFilters == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_filters;
      RecyclerView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_notices;
      RecyclerView listNotices = ViewBindings.findChildViewById(rootView, id);
      if (listNotices == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.root_coordinator;
      CoordinatorLayout rootCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (rootCoordinator == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentNoticesBinding((ConstraintLayout) rootView, containerEmpty,
          containerFilters, listFilters, listNotices, refresh, rootCoordinator);
    }
    // getResourceName yields a package:type/entry string, which is appended to the fixed message
    // before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
