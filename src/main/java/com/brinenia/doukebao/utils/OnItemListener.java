package com.brinenia.doukebao.utils;

import android.view.View;

/**
 * Row callbacks the list adapters hand to their screen: a tap, a long press, and a tap on a
 * row's check box (the argument is what that adapter passes, such as the position).
 */
public interface OnItemListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);

    void checkBoxClick(int position);
}
