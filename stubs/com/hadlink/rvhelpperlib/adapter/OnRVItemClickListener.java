/*
 * Stand-in for rvhelpperlib's OnRVItemClickListener: told which row of a RecyclerViewAdapter
 * was clicked.
 */
package com.hadlink.rvhelpperlib.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface OnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
