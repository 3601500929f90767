package com.obsatro.business.commons.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.obsatro.business.commons.R;

/**
 * Date dialog that can limit the choice to today or earlier, or today or later. A rejected date
 * shows a toast and moves the picker back to today.
 */
public class DatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener,
                DialogInterface.OnClickListener {

    public static enum AllowedDates {
        TODAY_OR_LESS,
        TODAY_OR_GREATER,
        BOTH
    }

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;
    private AllowedDates allowedDates;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility with {@link java.util.Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private int mInitialYear;
    private int mInitialMonth;
    private int mInitialDay;
    private int dateNotValidToastHintResId;
    private Toast toast;

    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public DatePickerDialog(Activity context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
        AllowedDates allowedDates, int dateNotValidToastHintResId) {
        super(context);

        this.allowedDates = allowedDates;
        this.dateNotValidToastHintResId = dateNotValidToastHintResId;
        mCallBack = callBack;
        mInitialYear = year;
        mInitialMonth = monthOfYear;
        mInitialDay = dayOfMonth;
        updateTitle(mInitialYear, mInitialMonth, mInitialDay);

        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        // With a null listener the negative button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener)null);

        final LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.date_picker_dialog, null);
        setView(view, 0, 0, 0, 0);

        mDatePicker = (DatePicker)view.findViewById(R.id.datePicker);
        mDatePicker.init(mInitialYear, mInitialMonth, mInitialDay, this);

        // Created once and reused, so repeated rejections show the same toast.
        toast = Toast.makeText(getContext(), this.dateNotValidToastHintResId, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallBack != null && which == BUTTON_POSITIVE) {
            // Clearing focus commits a value still being typed into the picker before it is read.
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker
                .getDayOfMonth());
        }
    }

    /**
     * @param view The view associated with this listener.
     * @param year The year that was set.
     * @param monthOfYear The month that was set (0-11) for compatibility with {@link java.util.Calendar}.
     * @param dayOfMonth The day of the month that was set.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        boolean hide = false;

        // Both dates are compared at midnight of their day, so only the day counts, not the time.
        Time now = new Time();
        now.setToNow();
        now.hour = 0;
        now.minute = 0;
        now.second = 0;
        now.allDay = true;
        long nowMillis = now.normalize(true);

        if (allowedDates != AllowedDates.BOTH) {
            Time selected = new Time();
            // Reads the picker's own values, not the callback arguments.
            selected.year = mDatePicker.getYear();
            selected.month = mDatePicker.getMonth();
            selected.monthDay = mDatePicker.getDayOfMonth();
            selected.hour = 0;
            selected.minute = 0;
            selected.second = 0;
            selected.allDay = true;
            long selectedMillis = selected.normalize(true);
            if (allowedDates == AllowedDates.TODAY_OR_GREATER) {
                // TODAY_OR_GREATER rejects anything before today's midnight; today itself passes.
                if (selectedMillis < nowMillis) {
                    hide = true;
                }
            } else {
                // TODAY_OR_LESS rejects anything from tomorrow's midnight on. A monthDay past the
                // month's end is fine because normalize rolls it over, e.g. January 32 becomes
                // February 1.
                Time tommorow = new Time(now); // now is already in 0 time
                tommorow.monthDay++;
                if (selectedMillis >= tommorow.normalize(true)) {
                    hide = true;
                }
            }
        }

        if (hide) {
            toast.show();
            // The title is not updated for a rejected date.
            mDatePicker.updateDate(now.year, now.month, now.monthDay);
        } else {
            updateTitle(year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * Sets the current date.
     * 
     * @param year The year.
     * @param month The month which is from 0 to 11.
     * @param day The day of the month which is from 1 to 31.
     */
    public void updateDate(int year, int month, int day) {
        mInitialYear = year;
        mInitialMonth = month;
        mInitialDay = day;
        mDatePicker.updateDate(year, month, day);
    }

    private void updateTitle(int year, int month, int day) {
        Time time = new Time();
        time.year = year;
        time.month = month;
        time.monthDay = day;
        // Fields not set stay 0, so the title shows the day at midnight.
        setTitle(DateUtils.formatDateTime(getContext(), time.toMillis(true), DateUtils.FORMAT_SHOW_WEEKDAY));
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The picker's current date is saved, not the initial one, so a recreated dialog keeps the
        // user's choice.
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        // Re-init also registers this dialog again as the change listener.
        mDatePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }
}
