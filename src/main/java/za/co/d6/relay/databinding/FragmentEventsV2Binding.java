/*
 * Turns an inflated fragment_events_v2 tree into a binding whose public fields point at its
 * required children. inflate builds the tree and delegates to bind. bind checks each id in turn,
 * and at the first one not found it throws a NullPointerException carrying that id's resource
 * name. Only if all are present does it call the private constructor. getRoot returns the
 * LinearLayout that bind received.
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

import za.co.d6.relay.R;

/**
 * Binding for fragment_events_v2: ten required children under a LinearLayout root. These are the
 * same ids as in FragmentEventsBinding, without the app bar, calendar, collapsing toolbar,
 * containerZenlarel and buttonZpReadMore.
 */
public final class FragmentEventsV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final ImageView buttonPrevious;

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

  /**
   * Reached only from bind once every lookup has passed, so no field is ever null.
   */
  private FragmentEventsV2Binding(@NonNull LinearLayout rootView, @NonNull ImageView buttonNext,
      @NonNull ImageView buttonPrevious, @NonNull NestedScrollView emptyData,
      @NonNull TextView emptyText, @NonNull RecyclerView listEvents,
      @NonNull RecyclerView listFilters, @NonNull LinearLayout monthDropdown,
      @NonNull TextView pullToRefreshText, @NonNull SwipeRefreshLayout refresh,
      @NonNull TextView textCurrentMonth) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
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
   * Returns the root view bind was given; the cast at construction is what makes it a
   * LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root is not attached and its layout_ attributes have no parent to resolve
   * against.
   */
  @NonNull
  public static FragmentEventsV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true and a null parent, the addView call below throws.
   */
  @NonNull
  public static FragmentEventsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than parent, so bind always
    // receives the right view.
    View root = inflater.inflate(R.layout.fragment_events_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for a missing child, checked in the order below. Throws
   * ClassCastException if every child is found but the root is not a LinearLayout.
   */
  @NonNull
  public static FragmentEventsV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A break skips the return, so control falls through to the throw with id left at the failed
    // lookup. For example, if list_events is absent, the lookups from list_filters onward never
    // run and the message names list_events.
    missingId: {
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

      id = com.d6.ridgewaymuslimschool.R.id.empty_data;
      NestedScrollView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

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

      // The root is cast only after all ten lookups succeed.
      return new FragmentEventsV2Binding((LinearLayout) rootView, buttonNext, buttonPrevious,
          emptyData, emptyText, listEvents, listFilters, monthDropdown, pullToRefreshText, refresh,
          textCurrentMonth);
    }
    // getResourceName gives the full name of the failed id, so the message points at the layout
    // entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
