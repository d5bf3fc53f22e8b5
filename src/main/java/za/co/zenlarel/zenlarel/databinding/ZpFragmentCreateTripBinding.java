package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import za.co.zenlarel.zenlarel.R;
import za.co.zenlarel.zenlarel.views.SwitchButton;

/**
 * The views of R.layout.zp_fragment_create_trip that the code binds.
 */
public final class ZpFragmentCreateTripBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Spinner spinnerOrganisations;

  @NonNull
  public final LinearLayout containerBecomeADriver;

  @NonNull
  public final Button buttonBecomeADriver;

  @NonNull
  public final LinearLayout containerCreateTrip;

  @NonNull
  public final EditText editEventName;

  @NonNull
  public final LinearLayout containerRequest;

  @NonNull
  public final ImageView imageRider;

  @NonNull
  public final TextView textRequestor;

  @NonNull
  public final Button buttonFulfillRequest;

  @NonNull
  public final LinearLayout containerHome;

  @NonNull
  public final EditText editHome;

  @NonNull
  public final SwitchButton buttonSwitch;

  @NonNull
  public final LinearLayout containerLocation;

  @NonNull
  public final EditText editEventAddress;

  @NonNull
  public final TextView textDirection;

  @NonNull
  public final Button buttonOpenLocation;

  @NonNull
  public final EditText editDate;

  @NonNull
  public final EditText editTime;

  @NonNull
  public final LinearLayout containerVehicles;

  @NonNull
  public final ViewPager viewPagerVehicles;

  @NonNull
  public final Spinner spinnerNumSeats;

  @NonNull
  public final ZpViewEmptyVehiclesBinding containerEmptyVehicles;

  @NonNull
  public final Button buttonNext;

  private ZpFragmentCreateTripBinding(@NonNull ScrollView rootView, @NonNull LinearLayout container, @NonNull Spinner spinnerOrganisations, @NonNull LinearLayout containerBecomeADriver, @NonNull Button buttonBecomeADriver, @NonNull LinearLayout containerCreateTrip, @NonNull EditText editEventName, @NonNull LinearLayout containerRequest, @NonNull ImageView imageRider, @NonNull TextView textRequestor, @NonNull Button buttonFulfillRequest, @NonNull LinearLayout containerHome, @NonNull EditText editHome, @NonNull SwitchButton buttonSwitch, @NonNull LinearLayout containerLocation, @NonNull EditText editEventAddress, @NonNull TextView textDirection, @NonNull Button buttonOpenLocation, @NonNull EditText editDate, @NonNull EditText editTime, @NonNull LinearLayout containerVehicles, @NonNull ViewPager viewPagerVehicles, @NonNull Spinner spinnerNumSeats, @NonNull ZpViewEmptyVehiclesBinding containerEmptyVehicles, @NonNull Button buttonNext) {
    this.rootView = rootView;
    this.container = container;
    this.spinnerOrganisations = spinnerOrganisations;
    this.containerBecomeADriver = containerBecomeADriver;
    this.buttonBecomeADriver = buttonBecomeADriver;
    this.containerCreateTrip = containerCreateTrip;
    this.editEventName = editEventName;
    this.containerRequest = containerRequest;
    this.imageRider = imageRider;
    this.textRequestor = textRequestor;
    this.buttonFulfillRequest = buttonFulfillRequest;
    this.containerHome = containerHome;
    this.editHome = editHome;
    this.buttonSwitch = buttonSwitch;
    this.containerLocation = containerLocation;
    this.editEventAddress = editEventAddress;
    this.textDirection = textDirection;
    this.buttonOpenLocation = buttonOpenLocation;
    this.editDate = editDate;
    this.editTime = editTime;
    this.containerVehicles = containerVehicles;
    this.viewPagerVehicles = viewPagerVehicles;
    this.spinnerNumSeats = spinnerNumSeats;
    this.containerEmptyVehicles = containerEmptyVehicles;
    this.buttonNext = buttonNext;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpFragmentCreateTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpFragmentCreateTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_fragment_create_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpFragmentCreateTripBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.spinner_organisations;
      Spinner spinnerOrganisations = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOrganisations == null) {
        break missingId;
      }

      id = R.id.container_become_a_driver;
      LinearLayout containerBecomeADriver = ViewBindings.findChildViewById(rootView, id);
      if (containerBecomeADriver == null) {
        break missingId;
      }

      id = R.id.button_become_a_driver;
      Button buttonBecomeADriver = ViewBindings.findChildViewById(rootView, id);
      if (buttonBecomeADriver == null) {
        break missingId;
      }

      id = R.id.container_create_trip;
      LinearLayout containerCreateTrip = ViewBindings.findChildViewById(rootView, id);
      if (containerCreateTrip == null) {
        break missingId;
      }

      id = R.id.edit_event_name;
      EditText editEventName = ViewBindings.findChildViewById(rootView, id);
      if (editEventName == null) {
        break missingId;
      }

      id = R.id.container_request;
      LinearLayout containerRequest = ViewBindings.findChildViewById(rootView, id);
      if (containerRequest == null) {
        break missingId;
      }

      id = R.id.image_rider;
      ImageView imageRider = ViewBindings.findChildViewById(rootView, id);
      if (imageRider == null) {
        break missingId;
      }

      id = R.id.text_requestor;
      TextView textRequestor = ViewBindings.findChildViewById(rootView, id);
      if (textRequestor == null) {
        break missingId;
      }

      id = R.id.button_fulfill_request;
      Button buttonFulfillRequest = ViewBindings.findChildViewById(rootView, id);
      if (buttonFulfillRequest == null) {
        break missingId;
      }

      id = R.id.container_home;
      LinearLayout containerHome = ViewBindings.findChildViewById(rootView, id);
      if (containerHome == null) {
        break missingId;
      }

      id = R.id.edit_home;
      EditText editHome = ViewBindings.findChildViewById(rootView, id);
      if (editHome == null) {
        break missingId;
      }

      id = R.id.button_switch;
      SwitchButton buttonSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      id = R.id.container_location;
      LinearLayout containerLocation = ViewBindings.findChildViewById(rootView, id);
      if (containerLocation == null) {
        break missingId;
      }

      id = R.id.edit_event_address;
      EditText editEventAddress = ViewBindings.findChildViewById(rootView, id);
      if (editEventAddress == null) {
        break missingId;
      }

      id = R.id.text_direction;
      TextView textDirection = ViewBindings.findChildViewById(rootView, id);
      if (textDirection == null) {
        break missingId;
      }

      id = R.id.button_open_location;
      Button buttonOpenLocation = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenLocation == null) {
        break missingId;
      }

      id = R.id.edit_date;
      EditText editDate = ViewBindings.findChildViewById(rootView, id);
      if (editDate == null) {
        break missingId;
      }

      id = R.id.edit_time;
      EditText editTime = ViewBindings.findChildViewById(rootView, id);
      if (editTime == null) {
        break missingId;
      }

      id = R.id.container_vehicles;
      LinearLayout containerVehicles = ViewBindings.findChildViewById(rootView, id);
      if (containerVehicles == null) {
        break missingId;
      }

      id = R.id.view_pager_vehicles;
      ViewPager viewPagerVehicles = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerVehicles == null) {
        break missingId;
      }

      id = R.id.spinner_num_seats;
      Spinner spinnerNumSeats = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNumSeats == null) {
        break missingId;
      }

      id = R.id.container_empty_vehicles;
      View containerEmptyVehicles = ViewBindings.findChildViewById(rootView, id);
      if (containerEmptyVehicles == null) {
        break missingId;
      }
      ZpViewEmptyVehiclesBinding binding_containerEmptyVehicles = ZpViewEmptyVehiclesBinding.bind(containerEmptyVehicles);

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      return new ZpFragmentCreateTripBinding((ScrollView) rootView, container, spinnerOrganisations, containerBecomeADriver, buttonBecomeADriver, containerCreateTrip, editEventName, containerRequest, imageRider, textRequestor, buttonFulfillRequest, containerHome, editHome, buttonSwitch, containerLocation, editEventAddress, textDirection, buttonOpenLocation, editDate, editTime, containerVehicles, viewPagerVehicles, spinnerNumSeats, binding_containerEmptyVehicles, buttonNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
