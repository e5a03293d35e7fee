/*
 * Binds a decimal-input question screen to a SimpleQuestionViewModel. The model's label fills the
 * text view, its placeholder becomes the input's hint, and its skippable flag decides whether the
 * skip link shows. The same model is passed to an included question header binding, which is
 * invalidated, checked and executed together with this one. Changes arrive through setVm or
 * invalidateAll, which set bits in mDirtyFlags; executeBindings clears those bits, updates the
 * views and then runs the header's pending work. Tapping the skip link calls the model's
 * onSkipped.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvania.android.R;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.view.CustomEdittext;
import com.welvania.android.view.CustomTextview;

public class DecimalQuestionBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"question_header"},
            new int[] {4},
            new int[] {com.welvania.android.R.layout.question_header});
        // No view is looked up by id, so every view other than the header is found by tag and has
        // its tag cleared in the constructor.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final CustomEdittext inputTestvalueEdittext;
    @Nullable
    private final QuestionHeaderBinding questionHeaderBinding;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final CustomTextview skipQuestion;
    @NonNull
    public final CustomTextview testValueTextview;
    // variables
    @Nullable
    private SimpleQuestionViewModel mVm;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener skipCallback;
    // Dirty flag
    private  long mDirtyFlags = -1L;

    public DecimalQuestionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: root 0, label 1, input 2, skip link 3, header 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.inputTestvalueEdittext = (CustomEdittext) bindings[2];
        this.inputTestvalueEdittext.setTag(null);
        this.questionHeaderBinding = (QuestionHeaderBinding) bindings[4];
        // Ties the header to this binding so that its rebind requests go through this one.
        setContainedBinding(this.questionHeaderBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.skipQuestion = (CustomTextview) bindings[3];
        this.skipQuestion.setTag(null);
        this.testValueTextview = (CustomTextview) bindings[1];
        this.testValueTextview.setTag(null);
        setRootTag(root);
        // listeners
        skipCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves the flags at 0x2, so the first pass sets the skip listener, binds the header, and
        // clears the hint and label when no model is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The header is invalidated too, so both bindings rebind fully together.
        questionHeaderBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (questionHeaderBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted; other ids return false.
        if (1 == variableId) {
            setVm((SimpleQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only bit 0x1 is added, so the views and the header's model update while the skip listener
     * stays attached. Example: flags of 0x0 become 0x1, and executeBindings then passes the 0x3
     * test but not the 0x2 test.
     */
    public void setVm(@Nullable SimpleQuestionViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public SimpleQuestionViewModel getVm() {
        return mVm;
    }

    /**
     * Returns false because no fields are watched, so edits inside the model show only after setVm
     * or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock keeps any bits another thread sets during this
            // pass for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String vmPlaceHolder = null;
        boolean vmSkippable = false;
        java.lang.String vmLabel = null;
        int vmSkippableSkipQuestionAndroidVisibility = 0;
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;



        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves the placeholder and label null and skippable false, which
                // hides the skip link.
                if (vm != null) {
                    // read vm.placeHolder
                    vmPlaceHolder = vm.getPlaceHolder();
                    // read vm.label
                    vmLabel = vm.getLabel();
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
                vmSkippableSkipQuestionAndroidVisibility = ((vmSkippable) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null placeholder leaves the input with no hint.
            this.inputTestvalueEdittext.setHint(vmPlaceHolder);
            this.questionHeaderBinding.setVm(vm);
            this.skipQuestion.setVisibility(vmSkippableSkipQuestionAndroidVisibility);
            TextViewBindingAdapter.setText(this.testValueTextview, vmLabel);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.skipQuestion.setOnClickListener(skipCallback);
        }
        // Runs even when this binding had nothing to update, so the header's own pending work is
        // still applied.
        executeBindingsOn(questionHeaderBinding);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        vmJavaLangObjectNull = (vm) != (null);
        // A tap with no model set does nothing.
        if (vmJavaLangObjectNull) {


            vm.onSkipped();
        }
    }
    @NonNull
    public static DecimalQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DecimalQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.decimal_question, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DecimalQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DecimalQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.decimal_question, null, false), bindingComponent);
    }
    @NonNull
    public static DecimalQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DecimalQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException that names the tag found if the view is not this layout's
        // root.
        if (!"layout/decimal_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DecimalQuestionBinding(bindingComponent, view);
    }
}
