/*
 * Binds the fragment_contact_form layout, rooted in a ScrollView, to six typed views: a submit
 * button, three LinearLayout containers, an EditText and a Spinner. inflate produces the view tree
 * and passes it to bind. bind finds each view by id and constructs the binding only after all six
 * are found. If any is missing, bind throws a NullPointerException naming the first absent id, so
 * a returned binding never holds a null field.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentContactFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonSubmit;

  /**
   * containerEmpty is a LinearLayout here, unlike the TextView of the same name in the community
   * suggestion binding. Each binding types the field from its own layout.
   */
  @NonNull
  public final LinearLayout containerEmpty;

  @NonNull
  public final LinearLayout containerForm;

  @NonNull
  public final LinearLayout containerTopics;

  /**
   * editBody is a plain EditText in this layout, while the compose binding uses an
   * AppCompatEditText under the same field name. Shared code should not assume one type for both.
   */
  @NonNull
  public final EditText editBody;

  @NonNull
  public final Spinner spinnerTopic;

  private FragmentContactFormBinding(@NonNull ScrollView rootView, @NonNull Button buttonSubmit,
      @NonNull LinearLayout containerEmpty, @NonNull LinearLayout containerForm,
      @NonNull LinearLayout containerTopics, @NonNull EditText editBody,
      @NonNull Spinner spinnerTopic) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.containerEmpty = containerEmpty;
    this.containerForm = containerForm;
    this.containerTopics = containerTopics;
    this.editBody = editBody;
    this.spinnerTopic = spinnerTopic;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the ScrollView root rather than parent. Attaching
    // happens separately afterwards.
    View root = inflater.inflate(R.layout.fragment_contact_form, parent, false);
    // A null parent with attachToParent set to true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The lookups follow field order. id is overwritten before each search, so after a break it
      // identifies the missing view.
      id = com.d6.ridgewaymuslimschool.R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_empty;
      LinearLayout containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_form;
      LinearLayout containerForm = ViewBindings.findChildViewById(rootView, id);
      if (containerForm == null) {
        break missingId;
      }

      // container_topics takes its id from the imported R class, and the other five from the fully
      // qualified one. Either way the int must equal the id in the inflated layout.
      id = R.id.container_topics;
      LinearLayout containerTopics = ViewBindings.findChildViewById(rootView, id);
      if (containerTopics == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.edit_body;
      EditText editBody = ViewBindings.findChildViewById(rootView, id);
      if (editBody == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.spinner_topic;
      Spinner spinnerTopic = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTopic == null) {
        break missingId;
      }

      // Casting to ScrollView throws ClassCastException when the root is of any other type.
      return new FragmentContactFormBinding((ScrollView) rootView, buttonSubmit, containerEmpty,
          containerForm, containerTopics, editBody, spinnerTopic);
    }
    // Example: if spinner_topic, the sixth lookup, is absent, the five views found before it are
    // discarded. The message then carries the "package:id/spinner_topic" name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
