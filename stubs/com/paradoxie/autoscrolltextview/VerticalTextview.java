/*
 * Stand-in for com.paradoxie's VerticalTextview: a one-line ticker that shows the given texts in
 * turn, each for the still time, sliding up from one to the next, and reports a tap with the
 * position of the text shown.
 */
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<String> mTexts = new ArrayList<>();
    private int mIndex = -1;
    private long mStillTime = 3000;
    private float mTextSize = 14;
    private int mPadding = 5;
    private int mTextColor = 0xFF333333;
    private OnItemClickListener mListener;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mTexts.size() > 0) {
                mIndex = (mIndex + 1) % mTexts.size();
                // The line not shown now takes the text, then slides in.
                ((TextView) getChildAt(1 - getDisplayedChild())).setText(mTexts.get(mIndex));
                showNext();
            }
            mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(ArrayList<String> texts) {
        mTexts = texts;
        mIndex = -1;
    }

    /** Sets the text size (sp), padding (px) and colour of the lines, and creates the two lines. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setPadding(mPadding, mPadding, mPadding, mPadding);
        text.setTextColor(mTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        text.setOnClickListener(v -> {
            if (mListener != null && mIndex >= 0) {
                mListener.onItemClick(mIndex);
            }
        });
        return text;
    }

    public void setTextStillTime(long stillTime) {
        mStillTime = stillTime;
    }

    public void setAnimTime(long animTime) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        in.setDuration(animTime);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Shows the first text now and the next one after each still time. */
    public void startAutoScroll() {
        mHandler.removeCallbacks(mNext);
        mNext.run();
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mNext);
    }
}
