/*
 * Binds the text_question layout (a LinearLayout root holding an included question_header, a skip
 * text view and an edit text) to a SimpleQuestionViewModel. setVm or setVariable(1, ...) stores
 * the view model and marks dirty bit 0x1; executeBindings then forwards it to the header binding,
 * shows the skip view only when the view model reports skippable, and runs the header's pending
 * bindings. A click on the skip view calls the view model's onSkipped when one is set. The edit
 * text is exposed for callers but carries no binding expression. Dirty state in mDirtyFlags is
 * guarded by synchronizing on this, and invalidation and pending checks also cover the header.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.R;

public class TextQuestionBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) contains the question_header include, whose binding lands in slot 2;
        // the table size 4 matches the slot count given to mapBindings.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"question_header"},
            new int[] {2},
            new int[] {R.layout.question_header});
        sViewsWithIds = new SparseIntArray();
        // The edit text is found by its id alone and stored in slot 3.
        sViewsWithIds.put(R.id.input_name_edittext, 3);
    }
    // views
    @NonNull
    public final com.welvania.android.view.CustomEdittext inputNameEdittext;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.welvania.android.databinding.QuestionHeaderBinding mboundView02;
    @NonNull
    public final com.welvania.android.view.CustomTextview skipQuestion;
    // variables
    @Nullable
    private com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel mVm;
    // listeners
    private final android.view.View.OnClickListener mCallback5;

    public TextQuestionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the skip view, 2 the header binding and 3 the edit text.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.inputNameEdittext = (com.welvania.android.view.CustomEdittext) bindings[3];
        this.mboundView02 = (com.welvania.android.databinding.QuestionHeaderBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.skipQuestion = (com.welvania.android.view.CustomTextview) bindings[1];
        this.skipQuestion.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidate-all bit remains; it alone drives the header, visibility and
                // listener updates in the next pass.
                mDirtyFlags = 0x2L;
        }
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header also counts as pending here.
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the vm; other ids return false, and a value of the wrong type throws
        // ClassCastException.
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
        // Nothing inside the view model is observed, so a change to its skippable state shows only
        // after setVm or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so a setVm during this pass schedules
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmSkippable = false;
        int vmSkippableVmJavaLangObjectNullViewVISIBLEViewGONE = 0;
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null vm leaves vmSkippable false, so the skip view ends up GONE.
                if (vm != null) {
                    // read vm.skippable
                    vmSkippable = vm.isSkippable();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(vmSkippable) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read vm.skippable ? View.VISIBLE : View.GONE
                vmSkippableVmJavaLangObjectNullViewVISIBLEViewGONE = ((vmSkippable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on a vm change (0x1) or full invalidation (0x2); for example, a skippable vm
            // gives VISIBLE and a non-skippable or null one gives GONE.
            this.mboundView02.setVm(vm);
            this.skipQuestion.setVisibility(vmSkippableVmJavaLangObjectNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The listener is attached once per full pass; it reads mVm at click time, so later
            // setVm calls need no re-attachment.
            this.skipQuestion.setOnClickListener(mCallback5);
        }
        executeBindingsOn(mboundView02);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // reading vm.onSkipped()
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;



        // Without a vm the click does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {






            vm.onSkipped();
        }
    }

    @NonNull
    public static TextQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TextQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TextQuestionBinding>inflate(inflater, R.layout.text_question, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TextQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TextQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and unattached, then validated and wrapped by bind.
        return bind(inflater.inflate(R.layout.text_question, null, false), bindingComponent);
    }
    @NonNull
    public static TextQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TextQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag does not name this layout is rejected with a RuntimeException before
        // any mapping.
        if (!"layout/text_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TextQuestionBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
        flag 2 (0x4L): vm.skippable ? View.VISIBLE : View.GONE
        flag 3 (0x8L): vm.skippable ? View.VISIBLE : View.GONE
    flag mapping end*/
}
