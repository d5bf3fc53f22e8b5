/*
 * Binds the fragment_filter_events layout, a NestedScrollView holding a done control typed as
 * TextView and a RecyclerView of channel filters. Inflating through either inflate method, or
 * calling bind on an existing root, looks up both children once. If either child is absent, an
 * exception is thrown instead of creating the binding.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentFilterEventsBinding implements ViewBinding {
  /**
   * This field is cast from the view given to bind. It is returned unchanged by getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView buttonDone;

  @NonNull
  public final RecyclerView listChannelFilters;

  private FragmentFilterEventsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView buttonDone, @NonNull RecyclerView listChannelFilters) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.listChannelFilters = listChannelFilters;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. When attachToParent is true, parent
    // must be non-null, because the root is then added to it with addView.
    View root = inflater.inflate(R.layout.fragment_filter_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterEventsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    // Lookups go in order: button_done first, then list_channel_filters. A break from this block
    // leaves id set to whichever of the two was missing.
    missingId: {
      id = R.id.button_done;
      TextView buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.list_channel_filters;
      RecyclerView listChannelFilters = ViewBindings.findChildViewById(rootView, id);
      if (listChannelFilters == null) {
        break missingId;
      }

      // Both lookups returned views at this point. The cast requires the layout's root to be a
      // NestedScrollView.
      return new FragmentFilterEventsBinding((NestedScrollView) rootView, buttonDone,
          listChannelFilters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
