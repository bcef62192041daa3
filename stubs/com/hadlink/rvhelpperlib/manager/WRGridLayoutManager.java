/*
 * Stand-in for rvhelpperlib's WRGridLayoutManager: a grid layout manager that measures itself
 * to its rows, so a RecyclerView with wrap_content height (or inside a scroll view) shows them all.
 */
package com.hadlink.rvhelpperlib.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class WRGridLayoutManager extends GridLayoutManager {
    public WRGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
