package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_my_driving_trips that the code binds.
 */
public final class ZpActivityMyDrivingTripsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final ListView listTrips;

  @NonNull
  public final LinearLayout containerTrip;

  @NonNull
  public final TextView textTrip;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final Button buttonEnd;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ListView listAllocations;

  private ZpActivityMyDrivingTripsBinding(@NonNull LinearLayout rootView, @NonNull TextView textEmpty, @NonNull ListView listTrips, @NonNull LinearLayout containerTrip, @NonNull TextView textTrip, @NonNull Button buttonStart, @NonNull Button buttonEnd, @NonNull Button buttonCancel, @NonNull ListView listAllocations) {
    this.rootView = rootView;
    this.textEmpty = textEmpty;
    this.listTrips = listTrips;
    this.containerTrip = containerTrip;
    this.textTrip = textTrip;
    this.buttonStart = buttonStart;
    this.buttonEnd = buttonEnd;
    this.buttonCancel = buttonCancel;
    this.listAllocations = listAllocations;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivityMyDrivingTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivityMyDrivingTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_my_driving_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivityMyDrivingTripsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.list_trips;
      ListView listTrips = ViewBindings.findChildViewById(rootView, id);
      if (listTrips == null) {
        break missingId;
      }

      id = R.id.container_trip;
      LinearLayout containerTrip = ViewBindings.findChildViewById(rootView, id);
      if (containerTrip == null) {
        break missingId;
      }

      id = R.id.text_trip;
      TextView textTrip = ViewBindings.findChildViewById(rootView, id);
      if (textTrip == null) {
        break missingId;
      }

      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.button_end;
      Button buttonEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnd == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.list_allocations;
      ListView listAllocations = ViewBindings.findChildViewById(rootView, id);
      if (listAllocations == null) {
        break missingId;
      }

      return new ZpActivityMyDrivingTripsBinding((LinearLayout) rootView, textEmpty, listTrips, containerTrip, textTrip, buttonStart, buttonEnd, buttonCancel, listAllocations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
