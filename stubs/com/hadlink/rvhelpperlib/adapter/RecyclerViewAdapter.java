/*
 * Stand-in for rvhelpperlib's RecyclerViewAdapter (not served by any registry): a RecyclerView
 * adapter over the caller's own list that inflates one row layout per item, hands each row to
 * fillData through a ViewHolderHelper and reports row clicks to an OnRVItemClickListener.
 */
package com.hadlink.rvhelpperlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter that works directly on the caller's list, so clear, addMoreDatas and
 * removeItem also change that list. Each row is inflated from one layout and filled through the
 * subclass's fillData. Row clicks go to the listener with the RecyclerView as parent, except when
 * the row has no adapter position.
 */
public abstract class RecyclerViewAdapter<M> extends RecyclerView.Adapter<RecyclerViewAdapter.Holder> {
    protected Context mContext;
    protected List<M> mDatas;
    protected RecyclerView mRecyclerView;
    private int mItemLayoutId;
    private OnRVItemClickListener mOnRVItemClickListener;

    public RecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId, List<M> datas) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    protected abstract void fillData(ViewHolderHelper helper, int position, M model);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnRVItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnRVItemClickListener.onRVItemClick(mRecyclerView, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        fillData(holder.mHelper, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public M getItem(int position) {
        return mDatas.get(position);
    }

    public List<M> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** Appends a page of rows after the current ones. */
    public void addMoreDatas(List<M> datas) {
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(M model) {
        removeItem(mDatas.indexOf(model));
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        mOnRVItemClickListener = onRVItemClickListener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ViewHolderHelper mHelper;

        Holder(View itemView) {
            super(itemView);
            mHelper = new ViewHolderHelper(itemView);
        }
    }
}
