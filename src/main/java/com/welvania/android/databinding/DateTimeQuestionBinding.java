/*
 * Binds a date-time question screen to a SimpleQuestionViewModel, showing the skip link only when
 * the question is skippable and passing the same model to an included question header binding.
 * setVm and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings clears
 * those bits, updates the skip link, hands the model to the header and then runs the header's own
 * pending bindings in the same pass. invalidateAll and hasPendingBindings also reach into the
 * header, so the two bindings act as one unit. A tap on the skip link calls the model's onSkipped.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvania.android.R;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.view.CustomTextview;

public class DateTimeQuestionBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The root layout at index 0 includes question_header, whose binding lands in slot 2 of
        // the bindings array.
        sIncludes.setIncludes(0, 
            new String[] {"question_header"},
            new int[] {2},
            new int[] {com.welvania.android.R.layout.question_header});
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views are found by id and go into slots 3 and 4, so their tags are not cleared
        // below.
        sViewsWithIds.put(R.id.datetime_textview, 3);
        sViewsWithIds.put(R.id.input_datetime_edittext, 4);
    }
    // views
    @NonNull
    public final CustomTextview datetimeTextview;
    @NonNull
    public final CustomTextview inputDatetimeEdittext;
    @Nullable
    private final QuestionHeaderBinding questionHeaderBinding;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final CustomTextview skipQuestion;
    // variables
    @Nullable
    private SimpleQuestionViewModel mVm;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener skipCallback;
    // Dirty flag
    private  long mDirtyFlags = -1L;

    public DateTimeQuestionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.datetimeTextview = (CustomTextview) bindings[3];
        this.inputDatetimeEdittext = (CustomTextview) bindings[4];
        this.questionHeaderBinding = (QuestionHeaderBinding) bindings[2];
        // Links the header to this binding so that its rebind requests are routed through this
        // one.
        setContainedBinding(this.questionHeaderBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.skipQuestion = (CustomTextview) bindings[1];
        this.skipQuestion.setTag(null);
        setRootTag(root);
        // listeners
        skipCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 here and invalidates the header as well, so the first pass attaches
                // the skip listener and binds the header even with no model.
                mDirtyFlags = 0x2L;
        }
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
        // Work left in the header counts as pending here too, even when this binding's own flags
        // are clear.
        if (questionHeaderBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setVm((SimpleQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 rebinds the skip link's visibility and the header's model but leaves the skip
     * listener in place.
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
     * No fields are observed, so a change to skippable inside the model shows only after setVm or
     * invalidateAll.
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
            mDirtyFlags = 0;
        }
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;
        boolean vmJavaLangObjectNull = false;
        boolean vmSkippable = false;
        int vmSkippableSkipQuestionAndroidVisibility = 0;



        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves skippable false, so the skip link is GONE.
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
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

            // The header gets the model first, so the executeBindingsOn call at the end binds it
            // with this value in the same pass.
            this.questionHeaderBinding.setVm(vm);
            this.skipQuestion.setVisibility(vmSkippableSkipQuestionAndroidVisibility);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.skipQuestion.setOnClickListener(skipCallback);
        }
        // Runs on every pass, so work left in the header is done even when this binding had
        // nothing to update.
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
        if (vmJavaLangObjectNull) {


            // Reads mVm at tap time, so a tap with no model set does nothing.
            vm.onSkipped();
        }
    }
    @NonNull
    public static DateTimeQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DateTimeQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.date_time_question, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DateTimeQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DateTimeQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root in bind.
        return bind(inflater.inflate(R.layout.date_time_question, null, false), bindingComponent);
    }
    @NonNull
    public static DateTimeQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DateTimeQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException that names the tag when the view is not the root of this
        // layout.
        if (!"layout/date_time_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DateTimeQuestionBinding(bindingComponent, view);
    }
}
