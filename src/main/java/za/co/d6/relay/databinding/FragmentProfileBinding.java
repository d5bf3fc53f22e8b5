package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import za.co.d6.relay.R;
import za.co.d6.relay.domain.models.User;

/**
 * Base for the profile layout: the user's fields fill the four edit texts, and dirty shows the
 * submit bar.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonDiscard;

  @NonNull
  public final LinearLayout buttonLogout;

  @NonNull
  public final TextView buttonSubmit;

  @NonNull
  public final CardView card;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout containerSubmit;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editFirstName;

  @NonNull
  public final EditText editLastName;

  @NonNull
  public final EditText editPhone;

  @Bindable
  protected Boolean mDirty;

  @Bindable
  protected User mUser;

  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buttonDiscard, LinearLayout buttonLogout, TextView buttonSubmit, CardView card,
      ConstraintLayout container, LinearLayout containerSubmit, EditText editEmail,
      EditText editFirstName, EditText editLastName, EditText editPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDiscard = buttonDiscard;
    this.buttonLogout = buttonLogout;
    this.buttonSubmit = buttonSubmit;
    this.card = card;
    this.container = container;
    this.containerSubmit = containerSubmit;
    this.editEmail = editEmail;
    this.editFirstName = editFirstName;
    this.editLastName = editLastName;
    this.editPhone = editPhone;
  }

  public abstract void setDirty(@Nullable Boolean Dirty);

  @Nullable
  public Boolean getDirty() {
    return mDirty;
  }

  public abstract void setUser(@Nullable User User);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentProfileBinding bind(@NonNull View view) {
    return (FragmentProfileBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_profile);
  }
}
