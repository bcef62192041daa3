/*
 * Stand-in for MaterialRefreshLayout's MaterialRefreshListener: told when the user pulls down to
 * refresh, and pulls up to load more (only when load-more is on).
 */
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
