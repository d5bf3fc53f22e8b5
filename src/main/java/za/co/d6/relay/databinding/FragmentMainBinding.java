/*
 * Binds the fragment_main layout, whose only bound view is its LinearLayout root. bind looks up no
 * children: it checks rootView for null and casts it. For this reason, both fields reference the
 * same object.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import za.co.d6.relay.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootCoordinator;

  private FragmentMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootCoordinator) {
    this.rootView = rootView;
    this.rootCoordinator = rootCoordinator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is inflated without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attachToParent true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so this explicit check is the only failure path besides the
    // cast. A null root throws a NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts apply to the same view, so rootCoordinator and getRoot return the same
    // LinearLayout. A root of any other type throws a ClassCastException.
    LinearLayout rootCoordinator = (LinearLayout) rootView;
    LinearLayout rootView2 = (LinearLayout) rootView;
    return new FragmentMainBinding(rootView2, rootCoordinator);
  }
}
