/*
 * Binds the fragment_filter_notices layout, a NestedScrollView holding a done TextView, two
 * SwitchCompat toggles, and RecyclerViews for channel filters and an include-only list. The
 * inflate overloads inflate the layout and pass the root to bind. bind resolves the five children
 * in a fixed order and builds an instance only when all of them are present. Otherwise it throws
 * with the name of the first missing ID.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentFilterNoticesBinding implements ViewBinding {
  /**
   * This field holds the view passed to bind, cast to NestedScrollView. getRoot returns it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView buttonDone;

  /**
   * This field and filterUnread share the SwitchCompat type and are told apart only by their IDs,
   * filter_important and filter_unread.
   */
  @NonNull
  public final SwitchCompat filterImportant;

  @NonNull
  public final SwitchCompat filterUnread;

  @NonNull
  public final RecyclerView listChannelFilters;

  @NonNull
  public final RecyclerView listIncludeOnly;

  private FragmentFilterNoticesBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView buttonDone, @NonNull SwitchCompat filterImportant,
      @NonNull SwitchCompat filterUnread, @NonNull RecyclerView listChannelFilters,
      @NonNull RecyclerView listIncludeOnly) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.filterImportant = filterImportant;
    this.filterUnread = filterUnread;
    this.listChannelFilters = listChannelFilters;
    this.listIncludeOnly = listIncludeOnly;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false. As a result, the root has no container layout
    // params and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled after inflation, so the inflater is always told not to attach. A true
    // flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_filter_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterNoticesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    // Each break leaves this block with id naming the lookup that failed. For example, if
    // button_done and filter_important are found but filter_unread is not, id holds
    // R.id.filter_unread.
    missingId: {
      id = R.id.button_done;
      TextView buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.filter_important;
      SwitchCompat filterImportant = ViewBindings.findChildViewById(rootView, id);
      if (filterImportant == null) {
        break missingId;
      }

      id = R.id.filter_unread;
      SwitchCompat filterUnread = ViewBindings.findChildViewById(rootView, id);
      if (filterUnread == null) {
        break missingId;
      }

      id = R.id.list_channel_filters;
      RecyclerView listChannelFilters = ViewBindings.findChildViewById(rootView, id);
      if (listChannelFilters == null) {
        break missingId;
      }

      id = R.id.list_include_only;
      RecyclerView listIncludeOnly = ViewBindings.findChildViewById(rootView, id);
      if (listIncludeOnly == null) {
        break missingId;
      }

      // This is reached only after all five lookups succeed. The cast fails with a
      // ClassCastException if the layout root is not a NestedScrollView.
      return new FragmentFilterNoticesBinding((NestedScrollView) rootView, buttonDone,
          filterImportant, filterUnread, listChannelFilters, listIncludeOnly);
    }
    // The failed integer ID is turned into its package:id/entry resource name, which is used for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
