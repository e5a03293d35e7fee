/*
 * Connects the due_date_question layout to a SimpleQuestionViewModel: the model goes to the
 * included question header, controls whether the skip text is visible, and receives onSkipped when
 * that text is clicked. The three date text views are only looked up by id and exposed, so the
 * caller fills them and handles their clicks. Setters mark bits in mDirtyFlags and request a
 * rebind, and executeBindings consumes those bits to update just what changed. The nested header
 * is invalidated, checked and rebound together with this binding.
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

import com.welvania.android.R;

public class DueDateQuestionBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots; the header included inside the root, slot 0, is mapped into slot 2 as its own
        // binding.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"question_header"},
            new int[] {2},
            new int[] {R.layout.question_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.due_date_textview, 3);
        sViewsWithIds.put(R.id.due_date_preview, 4);
        // These three views are found by id only; nothing in executeBindings writes to them.
        sViewsWithIds.put(R.id.calculate_due_date_textview, 5);
    }
    // views
    @NonNull
    public final android.widget.TextView calculateDueDateTextview;
    @NonNull
    public final android.widget.TextView dueDatePreview;
    @NonNull
    public final android.widget.TextView dueDateTextview;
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
    private final android.view.View.OnClickListener mCallback1;

    public DueDateQuestionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the skip text, 2 the included header, 3 the chosen date, 4 the
        // date to pick and 5 the link to calculate it from the last period.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.calculateDueDateTextview = (android.widget.TextView) bindings[5];
        this.dueDatePreview = (android.widget.TextView) bindings[4];
        this.dueDateTextview = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView02 = (com.welvania.android.databinding.QuestionHeaderBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        this.skipQuestion = (com.welvania.android.view.CustomTextview) bindings[1];
        this.skipQuestion.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Placed after all final fields are set, because invalidateAll calls into mboundView02 and
        // queues a pass that reads skipQuestion and mCallback1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing also replaces the all-ones initial value, and since
                // 0x2 lies within the 0x3 mask the next pass still reapplies the model values as
                // well as the click listener.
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
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setVm((com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel Vm) {
        // Assigned before its bit is raised so the pass that sees 0x1 reads it; a null model hides
        // the skip text and leaves the header with null.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a model set during this pass raises
        // new bits and causes a further pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmSkippable = false;
        int vmSkippableViewVISIBLEViewGONE = 0;
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;

        // Example: constructor 0x2 plus one setVm 0x1 gives 0x3, so skippable is read, header and
        // visibility update and the listener is added; a second setVm alone yields 0x1 and leaves
        // the listener as it is.
        if ((dirtyFlags & 0x3L) != 0) {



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
                vmSkippableViewVISIBLEViewGONE = ((vmSkippable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView02.setVm(vm);
            // VISIBLE when the model says skippable; with no model the default false makes it
            // GONE, removing it from the layout.
            this.skipQuestion.setVisibility(vmSkippableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.skipQuestion.setOnClickListener(mCallback1);
        }
        executeBindingsOn(mboundView02);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;

        // Reads the model at click time, so a click before any setVm is ignored; sourceId goes
        // unchecked as only one callback exists.
        if ((vm) != (null)) {
            vm.onSkipped();
        }
    }

    @NonNull
    public static DueDateQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.due_date_question, null, false), DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DueDateQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws before mapping when the root's tag is not this layout's.
        if (!"layout/due_date_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DueDateQuestionBinding(bindingComponent, view);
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
