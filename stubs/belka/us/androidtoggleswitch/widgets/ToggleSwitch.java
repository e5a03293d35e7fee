// Stand-in for belka's ToggleSwitch: toggle buttons of which exactly one is checked; tapping an
// unchecked one checks it and tells the listener.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Checks this toggle and unchecks the others, without telling the listener. */
    public void setCheckedTogglePosition(int position) {
        for (int i = 0; i < mToggles.size(); i++)
            setToggleChecked(i, i == position);
    }

    public int getCheckedTogglePosition() {
        for (int i = 0; i < mToggles.size(); i++) {
            if (isToggleChecked(i))
                return i;
        }
        return -1;
    }

    @Override
    protected void onToggleClicked(int position) {
        if (isToggleChecked(position))
            return;
        setCheckedTogglePosition(position);
        if (mListener != null)
            mListener.onToggleSwitchChangeListener(position, true);
    }
}
