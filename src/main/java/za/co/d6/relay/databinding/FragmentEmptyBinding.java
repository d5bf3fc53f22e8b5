/*
 * Gives typed access to the fragment_empty layout, whose ConstraintLayout root holds one required
 * EmptyStateView. Either inflate overload builds the tree and passes its root to bind. bind finds
 * containerEmpty among the root's descendants or throws a NullPointerException naming its id.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;
import za.co.d6.relay.presentation.views.EmptyStateView;

public final class FragmentEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyStateView containerEmpty;

  private FragmentEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyStateView containerEmpty) {
    this.rootView = rootView;
    this.containerEmpty = containerEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the call returns the layout root rather than parent; the next
    // step attaches it if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyBinding bind(@NonNull View rootView) {
    // The id is kept so the exception below can name the missing view.
    int id;
    missingId: {
      id = com.d6.ridgewaymuslimschool.R.id.container_empty;
      EmptyStateView containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      // The cast happens only after the lookup succeeds, so a root of the wrong type surfaces as
      // ClassCastException rather than as the missing-view message.
      return new FragmentEmptyBinding((ConstraintLayout) rootView, containerEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
