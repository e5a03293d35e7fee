/*
 * Builds custom action-bar tab views from the tab_badge layout, filling in the label text, the
 * label colour and the badge background. updateTabBadge looks up the badge in an existing tab's
 * custom view.
 */
package com.welvania.android.utils;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvania.android.R;

public class TabUtils {

    /**
     * title and backgroundDrawable are resource ids, while selectedTextColor is a colour value,
     * not a colour resource id.
     */
    public static View renderTabView(Context context, int title, int selectedTextColor, int backgroundDrawable) {
        final FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout
                .tab_badge, null);
        // Inflating with a null parent drops the layout's root parameters, so MATCH_PARENT in both
        // directions is set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ((TextView) view.findViewById(R.id.tab_text)).setText(title);
        ((TextView) view.findViewById(R.id.tab_text)).setTextColor(selectedTextColor);
        view.findViewById(R.id.tab_badge).setBackgroundResource(backgroundDrawable);

        return view;
    }

    /**
     * The tab must carry a custom view with a TextView under R.id.tab_badge, such as one built by
     * renderTabView; otherwise the lookup or the cast fails.
     */
    public static void updateTabBadge(ActionBar.Tab tab, int data) {
        updateTabBadge(((TextView) tab.getCustomView().findViewById(R.id.tab_badge)), data);
    }

    private static void updateTabBadge(TextView badge, int number) {
    }
}
