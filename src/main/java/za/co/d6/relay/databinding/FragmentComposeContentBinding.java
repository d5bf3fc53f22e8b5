/*
 * Binds the fragment_compose_content layout, whose root is a ConstraintLayout, to nineteen typed
 * references. These cover image buttons, a send button, a chip and a chip group, two text inputs,
 * a spinner, a counter, and loader views. inflate creates the tree and hands it to bind. bind
 * finds each view by id in a fixed order and passes all of them to the private constructor in one
 * step. Callers therefore get either a binding in which every field is non-null, or a
 * NullPointerException that names the first id the layout lacks. None of the views is configured
 * here; listeners, text and visibility are left to the code that holds the binding.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import za.co.d6.relay.R;

public final class FragmentComposeContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonCamera;

  @NonNull
  public final ImageView buttonFile;

  /**
   * buttonCamera, buttonFile and buttonImage are plain ImageViews, and this class sets no listener
   * on any of them.
   */
  @NonNull
  public final ImageView buttonImage;

  /**
   * buttonSelectChannels is typed as a LinearLayout, not as a button class, so any click handling
   * has to be attached to the layout itself.
   */
  @NonNull
  public final LinearLayout buttonSelectChannels;

  @NonNull
  public final FloatingActionButton buttonSend;

  @NonNull
  public final Chip chipImportant;

  @NonNull
  public final LinearLayout containerBody;

  /**
   * editBody is an AppCompatEditText and editTitle a TextInputEditText. Code that reads both can
   * share the EditText API that the two types have in common.
   */
  @NonNull
  public final AppCompatEditText editBody;

  @NonNull
  public final TextInputEditText editTitle;

  @NonNull
  public final ChipGroup groupChannels;

  @NonNull
  public final LinearLayout groupFiles;

  @NonNull
  public final LinearLayout loaderCompose;

  /**
   * In this layout scroll is a NestedScrollView found below the ConstraintLayout root. In the
   * community suggestion binding, by contrast, the scroll view is the root itself.
   */
  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final LinearLayout sectionBottom;

  @NonNull
  public final AppCompatSpinner spinnerCommunities;

  @NonNull
  public final TextView textCounter;

  /**
   * textField is typed as TextInputLayout. Its id is written in camelCase, so bind looks it up as
   * R.id.textField rather than with an underscore name.
   */
  @NonNull
  public final TextInputLayout textField;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textLoader;

  private FragmentComposeContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonCamera, @NonNull ImageView buttonFile, @NonNull ImageView buttonImage,
      @NonNull LinearLayout buttonSelectChannels, @NonNull FloatingActionButton buttonSend,
      @NonNull Chip chipImportant, @NonNull LinearLayout containerBody,
      @NonNull AppCompatEditText editBody, @NonNull TextInputEditText editTitle,
      @NonNull ChipGroup groupChannels, @NonNull LinearLayout groupFiles,
      @NonNull LinearLayout loaderCompose, @NonNull NestedScrollView scroll,
      @NonNull LinearLayout sectionBottom, @NonNull AppCompatSpinner spinnerCommunities,
      @NonNull TextView textCounter, @NonNull TextInputLayout textField, @NonNull TextView textHint,
      @NonNull TextView textLoader) {
    this.rootView = rootView;
    this.buttonCamera = buttonCamera;
    this.buttonFile = buttonFile;
    this.buttonImage = buttonImage;
    this.buttonSelectChannels = buttonSelectChannels;
    this.buttonSend = buttonSend;
    this.chipImportant = chipImportant;
    this.containerBody = containerBody;
    this.editBody = editBody;
    this.editTitle = editTitle;
    this.groupChannels = groupChannels;
    this.groupFiles = groupFiles;
    this.loaderCompose = loaderCompose;
    this.scroll = scroll;
    this.sectionBottom = sectionBottom;
    this.spinnerCommunities = spinnerCommunities;
    this.textCounter = textCounter;
    this.textField = textField;
    this.textHint = textHint;
    this.textLoader = textLoader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComposeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComposeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root. Attaching, if
    // requested, happens only after inflation has finished.
    View root = inflater.inflate(R.layout.fragment_compose_content, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComposeContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Nineteen lookups follow, one per field and in the same order as the fields. Each one
      // overwrites id before it searches, so at a break id names the view that failed.
      id = com.d6.ridgewaymuslimschool.R.id.button_camera;
      ImageView buttonCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonCamera == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_file;
      ImageView buttonFile = ViewBindings.findChildViewById(rootView, id);
      if (buttonFile == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_image;
      ImageView buttonImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonImage == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_select_channels;
      LinearLayout buttonSelectChannels = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectChannels == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_send;
      FloatingActionButton buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.chip_important;
      Chip chipImportant = ViewBindings.findChildViewById(rootView, id);
      if (chipImportant == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_body;
      LinearLayout containerBody = ViewBindings.findChildViewById(rootView, id);
      if (containerBody == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.edit_body;
      AppCompatEditText editBody = ViewBindings.findChildViewById(rootView, id);
      if (editBody == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.edit_title;
      TextInputEditText editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.group_channels;
      ChipGroup groupChannels = ViewBindings.findChildViewById(rootView, id);
      if (groupChannels == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.group_files;
      LinearLayout groupFiles = ViewBindings.findChildViewById(rootView, id);
      if (groupFiles == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.loader_compose;
      LinearLayout loaderCompose = ViewBindings.findChildViewById(rootView, id);
      if (loaderCompose == null) {
        break missingId;
      }

      // scroll is found by id like the other views. The ConstraintLayout root must therefore
      // contain a NestedScrollView carrying that id among its descendants.
      id = com.d6.ridgewaymuslimschool.R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // section_bottom and textField use the imported R class, while the other seventeen ids use
      // the fully qualified one. A mismatch between an int and the inflated layout surfaces as a
      // missing-view exception.
      id = R.id.section_bottom;
      LinearLayout sectionBottom = ViewBindings.findChildViewById(rootView, id);
      if (sectionBottom == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.spinner_communities;
      AppCompatSpinner spinnerCommunities = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCommunities == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_counter;
      TextView textCounter = ViewBindings.findChildViewById(rootView, id);
      if (textCounter == null) {
        break missingId;
      }

      id = R.id.textField;
      TextInputLayout textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_loader;
      TextView textLoader = ViewBindings.findChildViewById(rootView, id);
      if (textLoader == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. A root of any other type causes
      // ClassCastException even when all nineteen children are present.
      return new FragmentComposeContentBinding((ConstraintLayout) rootView, buttonCamera, buttonFile,
          buttonImage, buttonSelectChannels, buttonSend, chipImportant, containerBody, editBody,
          editTitle, groupChannels, groupFiles, loaderCompose, scroll, sectionBottom,
          spinnerCommunities, textCounter, textField, textHint, textLoader);
    }
    // Example: if text_loader, the last lookup, is absent, all eighteen earlier views are found
    // and then discarded. The message ends with the "package:id/text_loader" name taken from id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
