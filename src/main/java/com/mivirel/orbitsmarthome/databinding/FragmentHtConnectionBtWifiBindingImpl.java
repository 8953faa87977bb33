/*
 * Concrete binding for the bt_wifi layout. Its constructor maps the layout's views into an
 * eight-slot array and casts each slot into the parent's fields. It then marks itself dirty and
 * requests a first rebind. It has no variables, and its field-change hook always returns false.
 * The dirty flags only record whether a rebind is pending, and executeBindings just clears them,
 * so a pass applies nothing to the views.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class FragmentHtConnectionBtWifiBindingImpl extends FragmentHtConnectionBtWifiBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include table is supplied. The toolbar is instead found by its id in slot 1 and
        // wrapped afterwards.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ht_connection_toolbar, 1);
        sViewsWithIds.put(R.id.guideline1, 2);
        sViewsWithIds.put(R.id.ht_connection_image, 3);
        sViewsWithIds.put(R.id.ht_connection_title, 4);
        sViewsWithIds.put(R.id.ht_connection_note, 5);
        sViewsWithIds.put(R.id.ht_connect_next_button, 6);
        sViewsWithIds.put(R.id.guideline2, 7);
    }

    public FragmentHtConnectionBtWifiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the array length, one more than the highest slot, 7, that sViewsWithIds uses.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentHtConnectionBtWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked. If slot 1 is null, the
        // toolbar field receives null instead of a BackToolbarBinding.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (bindings[1] != null) ? BackToolbarBinding.bind((android.view.View) bindings[1]) : null
            );
        // Clears the tag on the root ConstraintLayout once mapping has read the views, so no
        // mapping value is left on it.
        this.constraintLayout.setTag(null);
        // Records this binding on the root view's tag, which lets the library find the binding for
        // that view again.
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x1. hasPendingBindings treats any nonzero value as pending.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to schedule executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use, so the check
            // sees a value those methods have finished writing.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags, so hasPendingBindings returns false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
