/*
 * Gives typed access to the views of the fragment_filter layout, whose root is a NestedScrollView
 * holding a reset Button, an empty-state LinearLayout with its TextView, a RecyclerView of filters
 * and a name TextView. The inflate overloads inflate the layout and pass the result to bind. bind
 * resolves all five children in a fixed order and stops at the first one that is absent. Only a
 * root on which every lookup succeeds produces an instance.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentFilterBinding implements ViewBinding {
  /**
   * This is the object returned from getRoot. It holds the same view that was passed to bind, cast
   * to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonReset;

  @NonNull
  public final LinearLayout containerEmpty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView listFilters;

  @NonNull
  public final TextView textName;

  private FragmentFilterBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonReset,
      @NonNull LinearLayout containerEmpty, @NonNull TextView emptyText,
      @NonNull RecyclerView listFilters, @NonNull TextView textName) {
    this.rootView = rootView;
    this.buttonReset = buttonReset;
    this.containerEmpty = containerEmpty;
    this.emptyText = emptyText;
    this.listFilters = listFilters;
    this.textName = textName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root keeps no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here. The attachToParent flag is applied by the explicit
    // addView call, which needs parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    // When lookups fail, the id variable names the failed view for the error below. For example,
    // if button_reset through list_filters are all found but text_name is not, the break leaves id
    // set to R.id.text_name.
    missingId: {
      id = R.id.button_reset;
      Button buttonReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonReset == null) {
        break missingId;
      }

      id = R.id.container_empty;
      LinearLayout containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.list_filters;
      RecyclerView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // This is reached only when all five lookups returned non-null views. The cast requires the
      // layout's root element to be a NestedScrollView.
      return new FragmentFilterBinding((NestedScrollView) rootView, buttonReset, containerEmpty,
          emptyText, listFilters, textName);
    }
    // The integer ID from the failed lookup becomes a package:id/entry name, which is used in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
