package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
  public final LinearLayout containerAdd;

  @NonNull
  public final EditText editMake;

  @NonNull
  public final EditText editModel;

  @NonNull
  public final EditText editRegistration;

  @NonNull
  public final EditText editNumSeats;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final ListView listVehicles;

  private ZpActivityVehicleManagementBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerAdd,
      @NonNull EditText editMake, @NonNull EditText editModel, @NonNull EditText editRegistration,
      @NonNull EditText editNumSeats, @NonNull Button buttonAdd, @NonNull TextView textEmpty, @NonNull ListView listVehicles) {
    this.rootView = rootView;
    this.containerAdd = containerAdd;
    this.editMake = editMake;
    this.editModel = editModel;
    this.editRegistration = editRegistration;
    this.editNumSeats = editNumSeats;
    this.buttonAdd = buttonAdd;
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
      id = R.id.container_add;
      LinearLayout containerAdd = ViewBindings.findChildViewById(rootView, id);
      if (containerAdd == null) {
        break missingId;
      }

      id = R.id.edit_make;
      EditText editMake = ViewBindings.findChildViewById(rootView, id);
      if (editMake == null) {
        break missingId;
      }

      id = R.id.edit_model;
      EditText editModel = ViewBindings.findChildViewById(rootView, id);
      if (editModel == null) {
        break missingId;
      }

      id = R.id.edit_registration;
      EditText editRegistration = ViewBindings.findChildViewById(rootView, id);
      if (editRegistration == null) {
        break missingId;
      }

      id = R.id.edit_num_seats;
      EditText editNumSeats = ViewBindings.findChildViewById(rootView, id);
      if (editNumSeats == null) {
        break missingId;
      }

      id = R.id.button_add;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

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

      return new ZpActivityVehicleManagementBinding((LinearLayout) rootView, containerAdd, editMake, editModel,
          editRegistration, editNumSeats, buttonAdd, textEmpty, listVehicles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
