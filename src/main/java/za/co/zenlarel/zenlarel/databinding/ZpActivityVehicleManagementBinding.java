package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_vehicle_management that the code binds.
 */
public final class ZpActivityVehicleManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final ListView listVehicles;

  private ZpActivityVehicleManagementBinding(@NonNull LinearLayout rootView, @NonNull TextView textEmpty, @NonNull ListView listVehicles) {
    this.rootView = rootView;
    this.textEmpty = textEmpty;
    this.listVehicles = listVehicles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivityVehicleManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivityVehicleManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_vehicle_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivityVehicleManagementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.list_vehicles;
      ListView listVehicles = ViewBindings.findChildViewById(rootView, id);
      if (listVehicles == null) {
        break missingId;
      }

      return new ZpActivityVehicleManagementBinding((LinearLayout) rootView, textEmpty, listVehicles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
