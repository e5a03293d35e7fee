/*
 * Binds the pick_movement_question layout, a LinearLayout root holding an included
 * question_header, to one SimpleQuestionViewModel. setVm or setVariable(1, ...) stores the view
 * model, marks a dirty bit and asks for a rebind. executeBindings later hands that view model to
 * the included QuestionHeaderBinding and then runs the header's own pending bindings. Dirty state
 * lives in mDirtyFlags, guarded by synchronizing on this, and invalidateAll and hasPendingBindings
 * also reach down into the header binding.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.R;

public class PickMovementQuestionBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The view at slot 0 contains one include: the question_header layout, whose binding lands
        // in slot 1 of the bindings array.
        sIncludes = new IncludedLayouts(2);
        sIncludes.setIncludes(0,
            new String[] {"question_header"},
            new int[] {1},
            new int[] {R.layout.question_header});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.welvania.android.databinding.QuestionHeaderBinding mboundView01;
    // variables
    @Nullable
    private com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel mVm;

    public PickMovementQuestionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 receives the root LinearLayout and slot 1 the header binding; the count 2 must
        // cover both slots read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView01 = (com.welvania.android.databinding.QuestionHeaderBinding) bindings[1];
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass pushes the current vm, still null here, into the header.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing leaves only the invalidate-all bit; since
                // executeBindings tests 0x3, this bit alone makes every binding run.
                mDirtyFlags = 0x2L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included header counts as pending here.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the vm; any other id returns false. A value of another type fails with a
        // ClassCastException at the cast.
        if (1 == variableId) {
            setVm((com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside the view model itself do not rebind;
        // only setVm and invalidateAll do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setVm arriving during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;
        // batch finished

        if ((dirtyFlags & 0x3L) != 0) {
            // Runs when vm changed (0x1) or after invalidateAll (0x2); a null vm is forwarded
            // unchanged.
            this.mboundView01.setVm(vm);
        }
        // batch finished
        executeBindingsOn(mboundView01);
    }

    @NonNull
    public static PickMovementQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PickMovementQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PickMovementQuestionBinding>inflate(inflater, R.layout.pick_movement_question, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PickMovementQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PickMovementQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.pick_movement_question, null, false), bindingComponent);
    }
    @NonNull
    public static PickMovementQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PickMovementQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views whose tag does not name this layout, throwing rather than binding the
        // wrong hierarchy.
        if (!"layout/pick_movement_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PickMovementQuestionBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
