// A small replacement of the SmartRefreshLayout library, written from the Telecity app's callers
// (BrandFragment, ShippingAddressActivity); not the library's own code.
package com.scwang.smartrefresh.layout.api;

/**
 * The layout as its refresh and load-more listeners see it: the calls that end a refresh or a load.
 */
public interface RefreshLayout {

    /**
     * Ends the refresh now: the spinner goes away and the list can be pulled again.
     */
    void finishRefresh();

    /**
     * Ends the load now, so the next push past the end of the list loads again.
     */
    void finishLoadMore();

    /**
     * Ends the load now and loads no more until the next refresh.
     */
    void finishLoadMoreWithNoMoreData();
}
