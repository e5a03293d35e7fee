// Stand-in for belka's BaseToggleSwitch: a horizontal row of toggle buttons, one per label, that
// reports taps to its listener.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private static final int CHECKED_BACKGROUND = Color.rgb(0, 150, 136);
    private static final int UNCHECKED_BACKGROUND = Color.rgb(224, 224, 224);

    protected List<TextView> mToggles = new ArrayList<TextView>();
    protected OnToggleSwitchChangeListener mListener;

    public BaseToggleSwitch(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * The attributes reach only LinearLayout here. The library also reads labels such as
     * textToggleLeft and colours such as activeBgColor from them, so here toggles appear only
     * after setLabels.
     */
    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the toggles with one per label, all unchecked. */
    public void setLabels(ArrayList<String> labels) {
        removeAllViews();
        mToggles.clear();
        // toggles share the width evenly, each as wide as the widest label needs
        setMeasureWithLargestChildEnabled(true);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView toggle = new TextView(getContext());
            toggle.setText(labels.get(i));
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(padding, padding, padding, padding);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleClicked(position);
                }
            });
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mToggles.add(toggle);
            setToggleChecked(i, false);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        mListener = listener;
    }

    protected void setToggleChecked(int position, boolean checked) {
        TextView toggle = mToggles.get(position);
        toggle.setSelected(checked);
        toggle.setBackgroundColor(checked ? CHECKED_BACKGROUND : UNCHECKED_BACKGROUND);
        toggle.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
    }

    protected boolean isToggleChecked(int position) {
        return mToggles.get(position).isSelected();
    }

    protected abstract void onToggleClicked(int position);
}
