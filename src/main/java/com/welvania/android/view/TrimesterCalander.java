/*
 * Grid of tappable week numbers 1 to 40, split into rows of seven across three trimester
 * containers from the inflated layout. Each week TextView is appended to weeks in ascending order,
 * so index week - 1 finds it. Clicks and setCurrentWeek share the selected and currentWeek fields:
 * each restyles the previous selection, marks the new one with the active drawable and reports the
 * week to the listener.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvania.android.R;

import java.util.ArrayList;

/**
 * Group week textviews in a trimester section
 */
public class TrimesterCalander  extends LinearLayout {

    /**
     * Kept so setCurrentWeek can look up colors.
     */
    Context context;

    private TextView selected;

    private TextView currentWeek;
    private ArrayList<TextView> weeks = new ArrayList<>();

    /**
     * The no-op default lets the click handler and setCurrentWeek call the listener without a null
     * check; passing null to the setter makes those calls throw.
     */
    private onWeekSelectListener weekSelectListener = new onWeekSelectListener() {
        @Override
        public void onWeekSelect(int week, View v) {
        }
    };

    public interface onWeekSelectListener {
        void onWeekSelect(int week, View v);
    }


    public TrimesterCalander(Context context) {
        super(context);
        initView(context);
    }

    public TrimesterCalander(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TrimesterCalander(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setWeekSelectListener(onWeekSelectListener weekSelectListener) {
        this.weekSelectListener = weekSelectListener;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's views to this view, where the
        // three containers are then looked up.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.trimester_calendar, this);

        LinearLayout trimesterlayout = (LinearLayout) inflatedView.findViewById(R.id.trimester_first_week_calander);
        // The ranges must be added in ascending order, since addNewWeek appends to weeks and
        // setCurrentWeek indexes it by week - 1.
        addTrimesterSection(context, trimesterlayout, 1, 12);

        trimesterlayout = (LinearLayout) inflatedView.findViewById(R.id.trimester_second_week_calander);
        addTrimesterSection(context, trimesterlayout, 13, 27);

        trimesterlayout = (LinearLayout) inflatedView.findViewById(R.id.trimester_third_week_calander);
        addTrimesterSection(context, trimesterlayout, 28, 40);
    }

    private void addTrimesterSection(Context context, LinearLayout trimesterlayout, int start, int end) {
        LinearLayout currentLine = addNewLine(context);
        trimesterlayout.addView(currentLine);
        // j counts weeks within this section starting at 1, and a new row starts when j is 8, 15,
        // 22 and so on. Example: weeks 13 to 27 fill rows of 7, 7 and 1.
        int j = 1;
        for (int i = start; i <= end; i++) {
            if (j > 1 && (j - 1) % 7 == 0) {
                //create new line
                currentLine = addNewLine(context);
                trimesterlayout.addView(currentLine);
            }
            LinearLayout child = addNewWeek(context, i);
            currentLine.addView(child);
            j++;
        }
    }

    private LinearLayout addNewWeek(final Context context, final int week) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 in a row whose weight sum is 7 gives each cell one seventh of the width, so a
        // short last row stays aligned with the full rows.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        linearLayout.setGravity(Gravity.CENTER);

        int calendarDayWidth = (int) context.getResources().getDimension(R.dimen.calendar_week_width);
        int calendarDayHeigh = (int) context.getResources().getDimension(R.dimen.calendar_week_height);
        final TextView view = new TextView(context);
        view.setText(String.valueOf(week));
        TableRow.LayoutParams params = new TableRow.LayoutParams(calendarDayWidth, calendarDayHeigh);
        view.setLayoutParams(params);
        view.setClickable(true);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.welvania_white));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore the previous selection to the plain colors, then reapply the
                // current-week drawable, since the previous selection may have been the current
                // week and lost it.
                if (selected != null) {
                    selected.setBackgroundColor(context.getResources().getColor(R.color.welvania_primary_blue));
                    selected.setTextColor(context.getResources().getColor(R.color.welvania_white));
                }
                if (currentWeek != null) {
                    currentWeek.setBackgroundResource(R.drawable.calendar_current);
                }
                selected = (TextView) v;
                v.setBackgroundResource(R.drawable.calendar_active);

                ((TextView) v).setTextColor(context.getResources().getColor(R.color.welvania_primary_blue));
                weekSelectListener.onWeekSelect(week, v);

            }
        });

        weeks.add(view);
        linearLayout.addView(view);

        return linearLayout;
    }

    private LinearLayout addNewLine(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setWeightSum(7);
        return linearLayout;
    }

    /**
     * set the current week
     */

    public void setCurrentWeek(int week) {

        if (currentWeek != null) {
            currentWeek.setBackgroundColor(context.getResources().getColor(R.color.welvania_primary_blue));
        }
        // Unlike the click handler, this path gives the old selection the dark primary background.
        if (selected != null) {
            selected.setBackgroundColor(context.getResources().getColor(R.color.welvania_dark_primary));
            selected.setTextColor(context.getResources().getColor(R.color.welvania_white));
        }
        // Throws IndexOutOfBoundsException unless week is 1 to 40. The new current week also
        // becomes the selection, so the next click resets it to blue and then restores its
        // current-week drawable.
        selected = weeks.get(week - 1);
        currentWeek = selected;
        selected.setBackgroundResource(R.drawable.calendar_active);
        selected.setTextColor(context.getResources().getColor(R.color.welvania_primary_blue));

        weekSelectListener.onWeekSelect(week, selected);
    }
}
