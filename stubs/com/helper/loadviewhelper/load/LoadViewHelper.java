/*
 * Stand-in for LoadViewHelper: puts a loading view (spinner and message) in the place of the
 * given view in its parent, and puts the view back on showContent.
 */
package com.helper.loadviewhelper.load;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadViewHelper {
    private final View mContentView;
    private LinearLayout mLoadingView;
    private TextView mLoadingText;

    public LoadViewHelper(View contentView) {
        mContentView = contentView;
    }

    public void showLoading(String msg) {
        if (mLoadingView == null) {
            mLoadingView = new LinearLayout(mContentView.getContext());
            mLoadingView.setOrientation(LinearLayout.VERTICAL);
            mLoadingView.setGravity(Gravity.CENTER);
            mLoadingView.addView(new ProgressBar(mContentView.getContext()));
            mLoadingText = new TextView(mContentView.getContext());
            mLoadingView.addView(mLoadingText);
        }
        mLoadingText.setText(msg);
        swap(mContentView, mLoadingView);
    }

    public void showContent() {
        if (mLoadingView != null) {
            swap(mLoadingView, mContentView);
        }
    }

    private static void swap(View shown, View replacement) {
        ViewGroup parent = (ViewGroup) shown.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(shown);
        ViewGroup.LayoutParams params = shown.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(replacement, index, params);
    }
}
