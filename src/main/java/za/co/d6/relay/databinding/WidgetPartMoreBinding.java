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
 * Base for R.layout.widget_part_more; the implementation keeps the bindable value.
 */
public abstract class WidgetPartMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView textMore;

  @Bindable
  protected Boolean mImportant;

  protected WidgetPartMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textMore = textMore;
  }

  public abstract void setImportant(@Nullable Boolean Important);

  @Nullable
  public Boolean getImportant() {
    return mImportant;
  }

  @NonNull
  public static WidgetPartMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WidgetPartMoreBinding>inflateInternal(inflater, R.layout.widget_part_more, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WidgetPartMoreBinding bind(@NonNull View view) {
    return (WidgetPartMoreBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.widget_part_more);
  }
}
