/*
 * Stand-in for rvhelpperlib's ViewHolderHelper: finds (and caches) the views of one row by id
 * and sets their text, colour, visibility, images and tags.
 */
package com.hadlink.rvhelpperlib.adapter;

import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHelper {
    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolderHelper(View itemView) {
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getIamgeView(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
    }

    /** colorResId is a colour resource, such as R.color.x. */
    public void setTextColor(int viewId, int colorResId) {
        getTextView(viewId).setTextColor(ContextCompat.getColor(mItemView.getContext(), colorResId));
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setImageResource(int viewId, int imageResId) {
        getIamgeView(viewId).setImageResource(imageResId);
    }

    public void setBackgroundRes(int viewId, int backgroundResId) {
        getView(viewId).setBackgroundResource(backgroundResId);
    }

    /** Stores tag on the view viewId; the view's getTag() gives it back. */
    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }
}
