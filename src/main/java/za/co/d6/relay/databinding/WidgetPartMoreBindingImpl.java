/*
 * Implements a data binding for the widget_part_more layout, holding a root LinearLayout and a
 * TextView for text_more. mapBindings fills a two-slot array from the root, and the constructor
 * hands slot 1 to the base class and keeps slot 0. mDirtyFlags tracks whether a rebind is pending:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports it. The
 * important variable can be set through setVariable or setImportant and is stored in mImportant.
 */
package za.co.d6.relay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.d6.ridgewaymuslimschool.R;
import za.co.d6.relay.BR;

public class WidgetPartMoreBindingImpl extends WidgetPartMoreBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps text_more to slot 1 of the bindings array. mapBindings is told there are 2 slots,
        // with slot 0 holding the root, which is why the constructor reads bindings[0] and
        // bindings[1].
        sViewsWithIds.put(R.id.text_more, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;

    public WidgetPartMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WidgetPartMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed to the base class is the count of observed local fields. Nothing is
        // observed, so onFieldChange is never needed to schedule a rebind.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag so it does not hold a stale value. setRootTag then stores this
        // binding on root.
        this.boundView0.setTag(null);
        setRootTag(root);
        // The all-ones field initializer has already run by the time super returns. This call
        // overwrites it with 0x2 and asks for the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending. Here only bit 0x2 is set, and
                // hasPendingBindings stays true until executeBindings zeroes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.important is accepted. Any other id returns false and changes nothing, and a
        // non-Boolean value throws ClassCastException.
        if (BR.important == variableId) {
            setImportant((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImportant(@Nullable java.lang.Boolean Important) {
        // Only stores the value. No dirty bit is set and no rebind is requested, and
        // executeBindings reads nothing from mImportant.
        mImportant = Important;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass. No view is updated from any variable.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
