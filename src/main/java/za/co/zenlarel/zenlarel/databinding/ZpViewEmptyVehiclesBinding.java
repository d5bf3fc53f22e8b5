package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_view_empty_vehicles that the code binds.
 */
public final class ZpViewEmptyVehiclesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonManageVehicles;

  private ZpViewEmptyVehiclesBinding(@NonNull LinearLayout rootView, @NonNull Button buttonManageVehicles) {
    this.rootView = rootView;
    this.buttonManageVehicles = buttonManageVehicles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpViewEmptyVehiclesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpViewEmptyVehiclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_view_empty_vehicles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpViewEmptyVehiclesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_manage_vehicles;
      Button buttonManageVehicles = ViewBindings.findChildViewById(rootView, id);
      if (buttonManageVehicles == null) {
        break missingId;
      }

      return new ZpViewEmptyVehiclesBinding((LinearLayout) rootView, buttonManageVehicles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
