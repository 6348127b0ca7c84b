/*
 * View list type that passes the SDK's hasMoreData answer through unchanged.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOViewListBehavior;

/**
 * @see com.milanix.sdk.domain.DOViewListBehavior
 */
public class ViewList extends DOViewListBehavior {
    @Override
    public boolean hasMoreData() {
        return super.hasMoreData();
    }

}
