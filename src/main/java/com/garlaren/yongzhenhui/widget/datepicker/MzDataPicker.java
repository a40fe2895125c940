/*
 * Builds two dialogs: a stock date dialog opened on a date that may be out of range, and a
 * two-column dialog that pairs one of the next seven days with one of the caller's values. Both
 * report through a listener only when the user confirms. The second dialog hands back each
 * column's index together with its displayed text.
 */
package com.garlaren.yongzhenhui.widget.datepicker;

import java.util.Calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Date picker dialogs. Results carry a 1-based month.
 */
public class MzDataPicker {

    public interface OnDayPickerListener {
        void onResult(int year, int month, int day);
    }

    public interface OnCustomDataPickerListener {
        void onResult(int leftIndex, String leftValue, int rightIndex, String rightValue);
    }

    /**
     * month is 0-based as in Calendar; a day past the month's end rolls into the next month.
     */
    public static void showDayPicker(Context context, int year, int month, int day,
            final OnDayPickerListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient here, so day 30 of month 1 (February) in a non-leap year becomes 2
        // March, and the dialog opens on that date.
        calendar.set(year, month, day);
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The dialog's month is 0-based like Calendar's, so picking 5 March gives 2, which
                // is reported as 3.
                listener.onResult(year, month + 1, day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Left column: the next seven days; right column: values.
     */
    public static void showExpressDatePicker(Context context, final String[] values, int selIdx, String title,
            final OnCustomDataPickerListener listener) {
        final String[] days = new String[7];
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < days.length; i++) {
            // Adding before formatting makes index 0 tomorrow rather than today. Calendar carries
            // the month and year over, so from 30 December the labels run 12月31日, 1月1日, and so on.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            days[i] = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        }
        // The left column starts on tomorrow and the right column on the caller's index.
        final NumberPicker left = picker(context, days, 0), right = picker(context, values, selIdx);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(left);
        layout.addView(right);
        new AlertDialog.Builder(context).setTitle(title).setView(layout).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The values are read when the button is pressed, and each picker's value
                        // is an index straight into days or values.
                        listener.onResult(left.getValue(), days[left.getValue()], right.getValue(),
                                values[right.getValue()]);
                    }
                }).show();
    }

    private static NumberPicker picker(Context context, String[] values, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // The range 0 to length-1 matches the labels one to one. NumberPicker needs this because
        // it rejects a set of displayed values shorter than its range.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        return picker;
    }
}
