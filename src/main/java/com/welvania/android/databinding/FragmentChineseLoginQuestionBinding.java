/*
 * Binds the fragment_chinese_login_question layout, whose only bound expression passes a
 * SimpleQuestionViewModel to the included question header. The phone field, code button and
 * register-later text are looked up by id and exposed for the caller to drive, since nothing here
 * reads or writes them. setVm raises a dirty bit and requests a rebind, executeBindings hands the
 * model to the header, and the header is invalidated, checked and rebound with this binding.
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

import com.welvania.android.R;

public class FragmentChineseLoginQuestionBinding extends ViewDataBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots; the header included in the root, slot 0, lands in slot 1.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"question_header"},
            new int[] {1},
            new int[] {R.layout.question_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.enter_login_phone_number_edittext, 2);
        sViewsWithIds.put(R.id.get_login_code_button, 3);
        sViewsWithIds.put(R.id.register_later_textview, 4);
    }
    // views
    @NonNull
    public final android.widget.EditText enterLoginPhoneNumberEdittext;
    @NonNull
    public final android.widget.Button getLoginCodeButton;
    @NonNull
    public final android.widget.TextView registerLaterTextview;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.welvania.android.databinding.QuestionHeaderBinding mboundView01;
    // variables
    @Nullable
    private com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel mVm;

    public FragmentChineseLoginQuestionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root and 1 the included header; 2 to 4 are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.enterLoginPhoneNumberEdittext = (android.widget.EditText) bindings[2];
        this.getLoginCodeButton = (android.widget.Button) bindings[3];
        this.registerLaterTextview = (android.widget.TextView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.welvania.android.databinding.QuestionHeaderBinding) bindings[1];
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // Last in the constructor because invalidateAll reaches mboundView01, which must already
        // be set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no listener here, bit 0x2 only forces the next pass to give the header the
                // current model, even if setVm was never called, in which case that model is null.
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
        // Pending header work also counts, so the answer covers the whole tree.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted; other ids leave the binding as it is and return false.
        if (1 == variableId) {
            setVm((com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel Vm) {
        // Stored before the bit is set so the pass that sees 0x1 passes the new value; null is
        // accepted and forwarded as is.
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
        synchronized(this) {
            // Flags are read and cleared under the lock, so a setVm during the pass raises fresh
            // bits and brings another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;
        // batch finished

        if ((dirtyFlags & 0x3L) != 0) {
            // Runs after invalidateAll or any setVm; later passes with no bit set skip it but
            // still let the header apply its own changes below.
            this.mboundView01.setVm(vm);
        }
        // batch finished
        executeBindingsOn(mboundView01);
    }

    @NonNull
    public static FragmentChineseLoginQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_chinese_login_question, null, false), DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChineseLoginQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws before any mapping when the view's tag is not this layout's.
        if (!"layout/fragment_chinese_login_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChineseLoginQuestionBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
