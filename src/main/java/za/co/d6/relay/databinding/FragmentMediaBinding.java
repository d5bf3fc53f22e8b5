/*
 * Binds the fragment_media layout: a LinearLayout root holding an EmptyStateView, two
 * RecyclerViews and a SwipeRefreshLayout. Calling either inflate method, or calling bind on an
 * existing root, resolves the four children once in a fixed order. An instance is produced only
 * when all four are found. Otherwise an exception names the first missing one.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;
import za.co.d6.relay.presentation.views.EmptyStateView;

public final class FragmentMediaBinding implements ViewBinding {
  /**
   * This field is the view passed to bind, cast to LinearLayout. It is returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyStateView containerEmpty;

  @NonNull
  public final RecyclerView listFilters;

  @NonNull
  public final RecyclerView listResources;

  @NonNull
  public final SwipeRefreshLayout refresh;

  private FragmentMediaBinding(@NonNull LinearLayout rootView,
      @NonNull EmptyStateView containerEmpty, @NonNull RecyclerView listFilters,
      @NonNull RecyclerView listResources, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.containerEmpty = containerEmpty;
    this.listFilters = listFilters;
    this.listResources = listResources;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no layout params are built for the root, and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView, so the inflater always receives false. A true
    // flag with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    // Lookups run in the order container_empty, list_filters, list_resources, refresh. For
    // example, if only refresh is missing, the break leaves id set to R.id.refresh.
    missingId: {
      id = R.id.container_empty;
      EmptyStateView containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      id = R.id.list_filters;
      RecyclerView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = R.id.list_resources;
      RecyclerView listResources = ViewBindings.findChildViewById(rootView, id);
      if (listResources == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // This is reached only when all four lookups returned views. The layout root must be a
      // LinearLayout for the cast to succeed.
      return new FragmentMediaBinding((LinearLayout) rootView, containerEmpty, listFilters,
          listResources, refresh);
    }
    // The failed ID is turned into its package:id/entry resource name, which is included in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
