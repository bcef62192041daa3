/*
 * Inflates every row from mLayoutId and passes convert the item of mDatas at the row's position.
 * The list is held by reference, not copied, and getItemCount reads its size on each call, so the
 * adapter follows later changes to that list once it is notified.
 */
package com.brinenia.doukebao.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list: every row is inflated from one layout and a subclass
 * fills it in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        // A null list makes getItemCount throw as soon as the RecyclerView asks for the count.
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false with the parent gives the row the parent's layout params, while leaving
        // the RecyclerView to attach it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Fills one row; holder.getView finds a child view once per row and reuses it when the row is
     * recycled.
     */
    public abstract void convert(ViewHolder holder, T t);
}
