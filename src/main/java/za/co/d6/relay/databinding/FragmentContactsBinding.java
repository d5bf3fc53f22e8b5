/*
 * Binds the fragment_contacts layout to a ConstraintLayout root plus three children: an
 * empty-state LinearLayout, a RecyclerView and a SwipeRefreshLayout. inflate builds the tree, and
 * bind resolves all three ids before constructing the binding. A missing id ends in a
 * NullPointerException that names it.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerEmpty;

  @NonNull
  public final RecyclerView listContacts;

  /**
   * refresh is typed as SwipeRefreshLayout, so callers can work with it through that class's API
   * without casting.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  private FragmentContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerEmpty, @NonNull RecyclerView listContacts,
      @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.containerEmpty = containerEmpty;
    this.listContacts = listContacts;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root. Attaching is done
    // afterwards only if requested.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Three lookups run in field order. id is reassigned before each one so that a break reports
      // the view that was not found.
      id = com.d6.ridgewaymuslimschool.R.id.container_empty;
      LinearLayout containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_contacts;
      RecyclerView listContacts = ViewBindings.findChildViewById(rootView, id);
      if (listContacts == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentContactsBinding((ConstraintLayout) rootView, containerEmpty, listContacts,
          refresh);
    }
    // Example: if refresh is absent, containerEmpty and listContacts are found and then dropped.
    // id still holds the refresh id, which getResourceName renders as "package:id/refresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
