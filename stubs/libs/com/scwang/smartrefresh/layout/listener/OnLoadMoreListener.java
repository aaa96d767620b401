// A small replacement of the SmartRefreshLayout library, written from the Telecity app's callers
// (BrandFragment, ShippingAddressActivity); not the library's own code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the user pushes the list up while it is already at its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
