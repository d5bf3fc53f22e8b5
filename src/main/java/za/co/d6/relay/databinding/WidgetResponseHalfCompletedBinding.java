package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import za.co.d6.relay.R;

/**
 * Base for R.layout.widget_response_half_completed; the implementation keeps the bindable value.
 */
public abstract class WidgetResponseHalfCompletedBinding extends ViewDataBinding {
  @NonNull
  public final TextView textResponse;

  @Bindable
  protected Boolean mImportant;

  protected WidgetResponseHalfCompletedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textResponse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textResponse = textResponse;
  }

  public abstract void setImportant(@Nullable Boolean Important);

  @Nullable
  public Boolean getImportant() {
    return mImportant;
  }

  @NonNull
  public static WidgetResponseHalfCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WidgetResponseHalfCompletedBinding>inflateInternal(inflater, R.layout.widget_response_half_completed, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WidgetResponseHalfCompletedBinding bind(@NonNull View view) {
    return (WidgetResponseHalfCompletedBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.widget_response_half_completed);
  }
}
