/*
 * Holds typed references to the fifteen required children of the fragment_events layout under its
 * LinearLayout root. inflate creates the tree from the layout and delegates to bind. bind searches
 * the root's descendants for each id in turn. It reports the first missing one in a
 * NullPointerException; otherwise it hands every view to the private constructor. Callers read the
 * public final fields directly, and getRoot returns the LinearLayout that bind received, so one
 * binding serves a single inflated tree.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import za.co.d6.relay.R;

/**
 * Implements ViewBinding so the root is reachable through getRoot from code typed against that
 * interface.
 */
public final class FragmentEventsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final ImageView buttonPrevious;

  @NonNull
  public final TextView buttonZpReadMore;

  @NonNull
  public final CompactCalendarView calendarView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout containerZenlarel;

  @NonNull
  public final NestedScrollView emptyData;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView listEvents;

  @NonNull
  public final RecyclerView listFilters;

  @NonNull
  public final LinearLayout monthDropdown;

  @NonNull
  public final TextView pullToRefreshText;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView textCurrentMonth;

  private FragmentEventsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView buttonNext, @NonNull ImageView buttonPrevious,
      @NonNull TextView buttonZpReadMore, @NonNull CompactCalendarView calendarView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull LinearLayout containerZenlarel,
      @NonNull NestedScrollView emptyData, @NonNull TextView emptyText,
      @NonNull RecyclerView listEvents, @NonNull RecyclerView listFilters,
      @NonNull LinearLayout monthDropdown, @NonNull TextView pullToRefreshText,
      @NonNull SwipeRefreshLayout refresh, @NonNull TextView textCurrentMonth) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.buttonZpReadMore = buttonZpReadMore;
    this.calendarView = calendarView;
    this.collapsingToolbar = collapsingToolbar;
    this.containerZenlarel = containerZenlarel;
    this.emptyData = emptyData;
    this.emptyText = emptyText;
    this.listEvents = listEvents;
    this.listFilters = listFilters;
    this.monthDropdown = monthDropdown;
    this.pullToRefreshText = pullToRefreshText;
    this.refresh = refresh;
    this.textCurrentMonth = textCurrentMonth;
  }

  /**
   * Returns the view passed to bind, cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and nothing attached, so the caller must add getRoot to a
   * hierarchy.
   */
  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so inflate returns the layout root itself, not parent, and that
    // root is what bind must receive. A non-null parent still lets the root's layout_ attributes
    // produce layout params.
    View root = inflater.inflate(R.layout.fragment_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * On success, returns a binding whose fields all point into rootView's subtree. A missing child
   * throws NullPointerException. A root that is not a LinearLayout throws ClassCastException at
   * construction, after all lookups pass.
   */
  @NonNull
  public static FragmentEventsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Each failed check breaks out of this labeled block, skipping the return, so control reaches
    // the throw with id still naming the view that was not found. Lookups run in the order
    // written: with both calendar_view and refresh absent, the message reports calendar_view.
    missingId: {
      id = com.d6.ridgewaymuslimschool.R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_next;
      ImageView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_previous;
      ImageView buttonPrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevious == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_zp_read_more;
      TextView buttonZpReadMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonZpReadMore == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.calendar_view;
      CompactCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_zenlarel;
      LinearLayout containerZenlarel = ViewBindings.findChildViewById(rootView, id);
      if (containerZenlarel == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.empty_data;
      NestedScrollView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      // empty_text, month_dropdown and pull_to_refresh_text come from this package's R class, the
      // rest from a different one; findChildViewById treats all ids alike.
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_events;
      RecyclerView listEvents = ViewBindings.findChildViewById(rootView, id);
      if (listEvents == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_filters;
      RecyclerView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = R.id.month_dropdown;
      LinearLayout monthDropdown = ViewBindings.findChildViewById(rootView, id);
      if (monthDropdown == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_text;
      TextView pullToRefreshText = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshText == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_current_month;
      TextView textCurrentMonth = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentMonth == null) {
        break missingId;
      }

      // The root cast runs only here, after every lookup has passed.
      return new FragmentEventsBinding((LinearLayout) rootView, appBarLayout, buttonNext,
          buttonPrevious, buttonZpReadMore, calendarView, collapsingToolbar, containerZenlarel,
          emptyData, emptyText, listEvents, listFilters, monthDropdown, pullToRefreshText, refresh,
          textCurrentMonth);
    }
    // Resolves the failed id to its full resource name, which is easier to match to the layout
    // than the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
