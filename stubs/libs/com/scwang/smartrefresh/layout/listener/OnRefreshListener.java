// A small replacement of the SmartRefreshLayout library, written from the Telecity app's callers
// (BrandFragment, ShippingAddressActivity); not the library's own code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the user pulls the list down past the threshold and lets go.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
