package com.brinenia.doukebao.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.doukebao.R;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * One bottom tab of the main screen: an icon over a label, each with an unchecked and a
 * checked look.
 */
public class SpecialTab extends BaseTabItem {
    private ImageView mIcon;
    private TextView mTitle;
    private int mDefaultDrawable;
    private int mCheckedDrawable;
    private int mDefaultTextColor;
    private int mCheckedTextColor;
    private boolean mChecked;

    public SpecialTab(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.special_tab, this, true);
        mIcon = (ImageView) findViewById(R.id.special_tab_icon);
        mTitle = (TextView) findViewById(R.id.special_tab_title);
    }

    /** Sets the unchecked and checked icons and the label; the tab starts unchecked. */
    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        mDefaultDrawable = drawableRes;
        mCheckedDrawable = checkedDrawableRes;
        mTitle.setText(title);
        setChecked(false);
    }

    public void setTextDefaultColor(int color) {
        mDefaultTextColor = color;
        setChecked(mChecked);
    }

    public void setTextCheckedColor(int color) {
        mCheckedTextColor = color;
        setChecked(mChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mIcon.setImageResource(checked ? mCheckedDrawable : mDefaultDrawable);
        mTitle.setTextColor(checked ? mCheckedTextColor : mDefaultTextColor);
    }
}
