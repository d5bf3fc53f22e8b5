package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_add_card that the code binds.
 */
public final class ZpActivityAddCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editCardHolder;

  @NonNull
  public final EditText editCardNumber;

  @NonNull
  public final Spinner spinnerMonth;

  @NonNull
  public final Spinner spinnerYear;

  @NonNull
  public final EditText editCvv;

  @NonNull
  public final TextView textError;

  @NonNull
  public final Button buttonSubmit;

  private ZpActivityAddCardBinding(@NonNull LinearLayout rootView, @NonNull EditText editCardHolder, @NonNull EditText editCardNumber, @NonNull Spinner spinnerMonth, @NonNull Spinner spinnerYear, @NonNull EditText editCvv, @NonNull TextView textError, @NonNull Button buttonSubmit) {
    this.rootView = rootView;
    this.editCardHolder = editCardHolder;
    this.editCardNumber = editCardNumber;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.editCvv = editCvv;
    this.textError = textError;
    this.buttonSubmit = buttonSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivityAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivityAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivityAddCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_card_holder;
      EditText editCardHolder = ViewBindings.findChildViewById(rootView, id);
      if (editCardHolder == null) {
        break missingId;
      }

      id = R.id.edit_card_number;
      EditText editCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (editCardNumber == null) {
        break missingId;
      }

      id = R.id.spinner_month;
      Spinner spinnerMonth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMonth == null) {
        break missingId;
      }

      id = R.id.spinner_year;
      Spinner spinnerYear = ViewBindings.findChildViewById(rootView, id);
      if (spinnerYear == null) {
        break missingId;
      }

      id = R.id.edit_cvv;
      EditText editCvv = ViewBindings.findChildViewById(rootView, id);
      if (editCvv == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      return new ZpActivityAddCardBinding((LinearLayout) rootView, editCardHolder, editCardNumber, spinnerMonth, spinnerYear, editCvv, textError, buttonSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
