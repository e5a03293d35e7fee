/*
 * Translates between identifiers the data binding runtime uses: a layout resource ID plus an
 * inflated view becomes a binding object, a layout tag string becomes a layout resource ID, and a
 * small integer ID becomes a field name. getLayoutId and the single-view getDataBinder cover the
 * same seventeen layouts. Any nonzero result of getLayoutId is therefore a layoutId that
 * getDataBinder can bind. Layout IDs come from com.welvania.min.R, while the binding classes come
 * from com.welvania.android.databinding. A lookup that finds nothing gives null or 0 instead of a
 * value.
 */
package android.databinding;

import android.view.View;

import com.welvania.android.databinding.BabyMovementRecordBinding;
import com.welvania.android.databinding.ChoiceBinding;
import com.welvania.android.databinding.ChoiceQuestionBinding;
import com.welvania.android.databinding.DaisyIntroBinding;
import com.welvania.android.databinding.DateTimeQuestionBinding;
import com.welvania.android.databinding.DecimalQuestionBinding;
import com.welvania.android.databinding.DueDateQuestionBinding;
import com.welvania.android.databinding.FragmentChineseLoginQuestionBinding;
import com.welvania.android.databinding.FragmentChineseRegistrationQuestionBinding;
import com.welvania.android.databinding.FragmentOnboardingName1Binding;
import com.welvania.android.databinding.FragmentRegistrationVerificationBinding;
import com.welvania.android.databinding.NumberQuestionBinding;
import com.welvania.android.databinding.OnboardingCustomChooseProcessRowLayoutBinding;
import com.welvania.android.databinding.OnboardingQuestionHeaderBinding;
import com.welvania.android.databinding.PickMovementQuestionBinding;
import com.welvania.android.databinding.QuestionHeaderBinding;
import com.welvania.android.databinding.TextQuestionBinding;

/**
 * Holds no instance state, so every method's result depends only on its arguments and the static
 * tables.
 */
class DataBinderMapper {
    /**
     * Package-private constant with the value 16; nothing in this class reads it.
     */
    final static int TARGET_MIN_SDK = 16;
    public DataBinderMapper() {
    }
    /**
     * Picks the binding class by layoutId and hands it the view and component through that class's
     * static bind method. For example, R.layout.choice leads to ChoiceBinding.bind(view,
     * bindingComponent).
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The case labels are R.layout constants, which must be compile-time constants for a
        // switch to compile.
        switch(layoutId) {
                case com.welvania.min.R.layout.baby_movement_record:
                    return BabyMovementRecordBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.choice:
                    return ChoiceBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.choice_question:
                    return ChoiceQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.daisy_intro:
                    return DaisyIntroBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.date_time_question:
                    return DateTimeQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.decimal_question:
                    return DecimalQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.due_date_question:
                    return DueDateQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.fragment_chinese_login_question:
                    return FragmentChineseLoginQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.fragment_chinese_registration_question:
                    return FragmentChineseRegistrationQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.fragment_onboarding_name_1:
                    return FragmentOnboardingName1Binding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.fragment_registration_verification:
                    return FragmentRegistrationVerificationBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.number_question:
                    return NumberQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.onboarding_custom_choose_process_row_layout:
                    return OnboardingCustomChooseProcessRowLayoutBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.onboarding_question_header:
                    return OnboardingQuestionHeaderBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.pick_movement_question:
                    return PickMovementQuestionBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.question_header:
                    return QuestionHeaderBinding.bind(view, bindingComponent);
                case com.welvania.min.R.layout.text_question:
                    return TextQuestionBinding.bind(view, bindingComponent);
        }
        // An unknown layoutId, including 0 from a failed getLayoutId, reaches this line, so
        // callers must check for null.
        return null;
    }
    /**
     * The multi-view overload returns null for every input, whatever views and layoutId hold.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }
    /**
     * Turns a view tag into a layout resource ID, or returns 0 when the tag matches no known
     * layout.
     */
    int getLayoutId(String tag) {
        // A null tag is checked first because calling hashCode on it would throw a
        // NullPointerException.
        if (tag == null) {
            return 0;
        }
        // Switching on the hash narrows the search to one candidate in a single jump, so the code
        // avoids comparing the tag against all seventeen strings.
        final int code = tag.hashCode();
        switch(code) {
            // Every case repeats the same check: the hash only picks a candidate, and equals
            // confirms it, because different strings can share a hash code. A match must be exact,
            // prefix and suffix included. "layout/baby_movement_record_0" gives
            // R.layout.baby_movement_record, while "baby_movement_record_0" or
            // "layout/baby_movement_record_1" gives 0.
            case -1434383698: {
                if(tag.equals("layout/baby_movement_record_0")) {
                    return com.welvania.min.R.layout.baby_movement_record;
                }
                // On a hash collision with a different string, break leaves the switch so that the
                // tag falls through to the 0 result.
                break;
            }
            case -1341680799: {
                if(tag.equals("layout/fragment_chinese_registration_question_0")) {
                    return com.welvania.min.R.layout.fragment_chinese_registration_question;
                }
                break;
            }
            case -1233156144: {
                if(tag.equals("layout/choice_question_0")) {
                    return com.welvania.min.R.layout.choice_question;
                }
                break;
            }
            case -1079623790: {
                if(tag.equals("layout/question_header_0")) {
                    return com.welvania.min.R.layout.question_header;
                }
                break;
            }
            case -1045175144: {
                if(tag.equals("layout/due_date_question_0")) {
                    return com.welvania.min.R.layout.due_date_question;
                }
                break;
            }
            case -919852885: {
                if(tag.equals("layout/daisy_intro_0")) {
                    return com.welvania.min.R.layout.daisy_intro;
                }
                break;
            }
            case -457818935: {
                if(tag.equals("layout/onboarding_custom_choose_process_row_layout_0")) {
                    return com.welvania.min.R.layout.onboarding_custom_choose_process_row_layout;
                }
                break;
            }
            case -358940184: {
                if(tag.equals("layout/fragment_onboarding_name_1_0")) {
                    return com.welvania.min.R.layout.fragment_onboarding_name_1;
                }
                break;
            }
            case -219620777: {
                if(tag.equals("layout/choice_0")) {
                    return com.welvania.min.R.layout.choice;
                }
                break;
            }
            case -180017714: {
                if(tag.equals("layout/pick_movement_question_0")) {
                    return com.welvania.min.R.layout.pick_movement_question;
                }
                break;
            }
            case 1695434: {
                if(tag.equals("layout/decimal_question_0")) {
                    return com.welvania.min.R.layout.decimal_question;
                }
                break;
            }
            case 41447720: {
                if(tag.equals("layout/number_question_0")) {
                    return com.welvania.min.R.layout.number_question;
                }
                break;
            }
            case 661771773: {
                if(tag.equals("layout/date_time_question_0")) {
                    return com.welvania.min.R.layout.date_time_question;
                }
                break;
            }
            case 819816152: {
                if(tag.equals("layout/onboarding_question_header_0")) {
                    return com.welvania.min.R.layout.onboarding_question_header;
                }
                break;
            }
            case 1034294696: {
                if(tag.equals("layout/fragment_registration_verification_0")) {
                    return com.welvania.min.R.layout.fragment_registration_verification;
                }
                break;
            }
            case 1973550889: {
                if(tag.equals("layout/fragment_chinese_login_question_0")) {
                    return com.welvania.min.R.layout.fragment_chinese_login_question;
                }
                break;
            }
            case 2109934468: {
                if(tag.equals("layout/text_question_0")) {
                    return com.welvania.min.R.layout.text_question;
                }
                break;
            }
        }
        // Reached when no case hash matches or when the equals check fails, so 0 is the shared
        // "not found" value.
        return 0;
    }
    /**
     * Maps an index to its name in InnerBrLookup.sKeys: 0 gives "_all" and 1 gives "vm".
     */
    String convertBrIdToString(int id) {
        // The bounds check turns any index outside the array into null rather than an
        // ArrayIndexOutOfBoundsException. For example, -1 gives null, and so does 2, the array
        // length.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Nested static class; the JVM initializes it, and with it sKeys, only when
     * convertBrIdToString first reads sKeys.
     */
    private static class InnerBrLookup {
        /**
         * Array position is the ID, so moving or inserting an entry changes which name every later
         * ID maps to.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"vm"};
    }
}
