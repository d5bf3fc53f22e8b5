/*
 * Implements a data binding for the widget_response_half_completed layout: a root LinearLayout and
 * a TextView for text_response. mapBindings collects both views into a two-slot array. The
 * constructor passes the TextView to the base class, keeps the root, tags it and schedules a first
 * rebind. A rebind only resets mDirtyFlags, which invalidateAll sets and hasPendingBindings reads.
 * The important value set through setVariable or setImportant is kept in mImportant.
 */
package za.co.d6.relay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.d6.ridgewaymuslimschool.R;
import za.co.d6.relay.BR;

public class WidgetResponseHalfCompletedBindingImpl extends WidgetResponseHalfCompletedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // text_response goes to slot 1. Slot 0 of the 2-element array built by mapBindings is the
        // root, matching the bindings[0] and bindings[1] reads in the constructor.
        sViewsWithIds.put(R.id.text_response, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;

    public WidgetResponseHalfCompletedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WidgetResponseHalfCompletedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, so onFieldChange has nothing
        // to react to.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.boundView0.setTag(null);
        setRootTag(root);
        // Field initializers run once super returns, so the all-ones mDirtyFlags is already set
        // here. invalidateAll replaces it with 0x2 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set. hasPendingBindings treats any nonzero value as pending
                // until executeBindings resets it to 0.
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
        // Any id but BR.important is rejected by returning false. null passes the cast, and other
        // non-Boolean objects throw.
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
        // Only assigns the field. It neither marks a dirty bit nor requests a rebind, and
        // executeBindings never reads mImportant.
        mImportant = Important;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the only work of a binding pass. No view is changed.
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
