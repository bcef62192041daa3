/*
 * Stand-in for com.bigkoo.pickerview's OnTimeSelectListener: given the time the user confirmed in
 * the time picker, and the view that confirmed it.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
