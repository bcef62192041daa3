/*
 * Stand-in for com.bigkoo.pickerview's TimePickerView: a dialog with one number wheel per shown
 * column (year, month, day, hour, minute, second), starting at the current time; "确定" hands the
 * chosen time to the OnTimeSelectListener, "取消" closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final String mTitle;
    private final int mTitleColor;
    private final boolean[] mType;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, int titleColor, boolean[] type) {
        mContext = context;
        mListener = listener;
        mTitle = title;
        mTitleColor = titleColor;
        mType = type;
    }

    public void show() {
        final Calendar time = Calendar.getInstance();
        final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mType[i]) {
                wheels[i] = new NumberPicker(mContext);
                wheels[i].setMinValue(RANGES[i][0]);
                wheels[i].setMaxValue(RANGES[i][1]);
                // Calendar counts months from 0, the wheel from 1.
                wheels[i].setValue(time.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                row.addView(wheels[i]);
            }
        }
        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setTextColor(mTitleColor);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 30, 0, 30);
        new AlertDialog.Builder(mContext)
                .setCustomTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (DialogInterface dialog, int which) -> {
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (wheels[i] != null) {
                            // The day wheel always runs 1 to 31 here, while the library's day
                            // wheel shrinks to the shown month. Calendar's lenient set rolls an
                            // overflow forward, so month 2 with day 31 in a non-leap year gives
                            // March 3.
                            time.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                        }
                    }
                    mListener.onTimeSelect(time.getTime(), ((AlertDialog) dialog).getButton(which));
                })
                .show();
    }
}
