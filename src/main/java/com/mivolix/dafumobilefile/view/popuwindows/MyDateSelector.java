/*
 * Shows a popup of three wheels for picking a year, month and day, starting at today's date, and
 * reports the choice through OnResultListener when the done button is tapped. The constructor
 * fills the year and month lists, builds the day list for the current month, then inflates the
 * popup and wires the wheels. The chosen values live in the year, month and day string fields. The
 * scroll listeners update those fields and the done button parses them. Changing the year or month
 * refills the shared day list in place and snaps the day wheel back to the first day.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.selectarea.widget.OnWheelScrollListener;
import com.mivolix.dafumobilefile.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择
 */
public class MyDateSelector {

    private Context context;
    private WheelView yearView, monthView, dayView;
    private PopupWindow pop;

    /**
     * Backing data for the three wheels. Each entry is a decimal number as text, so indexOf and
     * the done button's parseInt work on the same strings.
     */
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    private List<String> dayList = new ArrayList<String>();

    /**
     * Current selection as text. Every assignment takes a value from the matching list, so the
     * done button can always parse it.
     */
    private String year, month, day;


    public MyDateSelector(Context context) {
        this.context = context;
        initDate();

    }

    private void initDate() {

        // Calendar months are zero-based, hence the +1 so the value matches the 1–12 labels.
        final int calendarYear = Calendar.getInstance().get(Calendar.YEAR);
        final int calendarMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        final int calendarDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        year = String.valueOf(calendarYear);
        month = String.valueOf(calendarMonth);
        day = String.valueOf(calendarDay);

        // Covers the last hundred years plus this one. For a current year Y the list runs from
        // Y-100 to Y, which is 101 entries with the current year last.
        for (int i = calendarYear - 100; i < calendarYear + 1; i++) {
            yearList.add(String.valueOf(i));
        }

        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }

        // Built after year and month are set, because February's length depends on the year.
        dayList = setDaysOfMonth(month, year);

        createPop();

    }

    /**
     * Returns a fresh list of day labels from "1" to "N" for the given month and year. It returns
     * null if either string is not a number. A month outside 1–12 leaves days at 0 and yields an
     * empty list.
     */
    private List<String> setDaysOfMonth(String month, String year) {

        int days = 0;
        List<String> dayL = null;
        int mon;
        int y;
        try {
            mon = Integer.parseInt(month);
            y = Integer.parseInt(year);
        } catch (NumberFormatException e) {
            return dayL;
        }

        switch (mon) {
            case 1:
                days = 31;
                break;
            // February is the only case whose length depends on the year.
            case 2:
                if (isLeapYear(y)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            case 3:
                days = 31;
                break;
            case 4:
                days = 30;
                break;
            case 5:
                days = 31;
                break;
            case 6:
                days = 30;
                break;
            case 7:
                days = 31;
                break;
            case 8:
                days = 31;
                break;
            case 9:
                days = 30;
                break;
            case 10:
                days = 31;
                break;
            case 11:
                days = 30;
                break;
            case 12:
                days = 31;
                break;
        }

        dayL = new ArrayList<String>();
        for (int i = 1; i <= days; i++) {
            dayL.add(String.valueOf(i));
        }
        return dayL;
    }

    private boolean isLeapYear(int year) {
        boolean yes = false;
        // Gregorian rule: divisible by 400, or by 4 but not by 100. For example, 2000 passes the
        // first test, while 1900 fails both.
        if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) {
            yes = true;
        }
        return yes;
    }


    /**
     * Inflates the wheel layout, attaches adapters positioned at the current selection, and wraps
     * the view in a full-width, content-height popup. The wheels stay null until this has run from
     * initDate.
     */
    private void createPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.my_date_selecter, null);

        yearView = (WheelView) view.findViewById(R.id.year);
        monthView = (WheelView) view.findViewById(R.id.month);
        dayView = (WheelView) view.findViewById(R.id.day);

        yearView.setVisibleItems(5);
        monthView.setVisibleItems(5);
        dayView.setVisibleItems(5);


        // Done converts the stored strings back to ints in the order year, month, day. It
        // dismisses the popup whether or not a listener is set.
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (resultListener != null) {
                    resultListener.getDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                }
                pop.dismiss();
            }
        });

        yearView.setViewAdapter(new WheelAdapter(context, yearList));
        // indexOf finds today's entries because the lists were built from the same calendar
        // values. For example, month "3" sits at index 2.
        yearView.setCurrentItem(yearList.indexOf(year));
        monthView.setViewAdapter(new WheelAdapter(context, monthList));
        monthView.setCurrentItem(monthList.indexOf(month));
        dayView.setViewAdapter(new WheelAdapter(context, dayList));
        dayView.setCurrentItem(dayList.indexOf(day));


        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.setOutsideTouchable(true);
        // A non-null background is what lets PopupWindow close on outside touches and the back
        // key.
        pop.setBackgroundDrawable(new BitmapDrawable());

        wheelListener();

    }

    /**
     * The listeners act only when a scroll finishes, so positions passed through mid-scroll never
     * change the stored date.
     */
    private void wheelListener() {

        yearView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                year = yearList.get(wheel.getCurrentItem());

                // A new year resets the month wheel to its first item, month 1, so the days are
                // rebuilt for January of that year.
                month = monthList.get(0);
                monthView.setCurrentItem(0);
                // dayList is cleared and refilled rather than replaced, because the same list
                // object is read by the day wheel listener.
                if (dayList.size() != 0)
                    dayList.clear();

                dayList.addAll(setDaysOfMonth(month, year));

                dayView.setViewAdapter(new WheelAdapter(context, dayList));
                // The day goes back to 1, which exists in every month, so the stored day stays
                // valid for the new month.
                dayView.setCurrentItem(0);

                day = dayList.get(0);

            }
        });

        monthView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                month = monthList.get(wheel.getCurrentItem());

                if (dayList.size() != 0)
                    dayList.clear();

                dayList.addAll(setDaysOfMonth(month, year));
                // A new adapter is set so the wheel picks up the changed item count, e.g. 31 items
                // becoming 30 after moving to April.
                dayView.setViewAdapter(new WheelAdapter(context, dayList));
                dayView.setCurrentItem(0);

                day = dayList.get(0);
            }
        });

        dayView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The wheel index maps straight into dayList, whose length matches the day wheel's
                // current adapter.
                day = dayList.get(wheel.getCurrentItem());
            }
        });

    }

    /**
     * Text adapter over a list of strings. The superclass gets item-text resource 0, and getItem
     * fills R.id.textView in wheel_view_layout itself.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        private List<String> list;

        protected WheelAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);

            textView.setText(list.get(index));
            // Size 15 is in scaled pixels, the default unit of setTextSize(float).
            textView.setTextSize(15);
            textView.setSingleLine();

            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }


    /**
     * 回调
     */

    private OnResultListener resultListener;

    public void addResultListener(OnResultListener l) {
        this.resultListener = l;
    }

    public interface OnResultListener {
        void getDate(int year, int month, int day);
    }

    /**
     * Returns the popup built in the constructor. The null check creates it again only if it is
     * absent.
     */
    public PopupWindow getPopupWindowInstance() {
        if (pop == null) {
            createPop();
        }
        return pop;
    }

}
