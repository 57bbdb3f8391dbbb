/*
 * Single no-argument callback that its implementer runs to load more.
 */
package com.elletra.ctrunk.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
