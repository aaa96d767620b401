/*
 * Binds and releases the four view fields of MyOrderActivity. The constructor looks up each view
 * by id under a root view and assigns it to the activity. unbind sets every field back to null and
 * may run only once per binding.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;

public class MyOrderActivity_ViewBinding implements Unbinder {
    private MyOrderActivity target;

    public MyOrderActivity_ViewBinding(MyOrderActivity target) {
        // Without an explicit root, the search starts from the activity window's decor view, so
        // any view in the content layout is found.
        this(target, target.getWindow().getDecorView());
    }

    public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type,
        // and the message names the field.
        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
        target.rvMyOrder = Utils.findRequiredViewAsType(source, R.id.rvMyOrder, "field 'rvMyOrder'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.srlMyOrderList = Utils.findRequiredViewAsType(source, R.id.srlMyOrderList, "field 'srlMyOrderList'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MyOrderActivity target = this.target;
        // A second call fails here instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llMain = null;
        target.rvMyOrder = null;
        target.tvTitle = null;
        target.srlMyOrderList = null;
    }
}
