/*
 * Binds CoinNewsFragment's recycler view and refresh layout from the inflated view by id, failing
 * if either is absent, and clears them again on unbind.
 */
package com.syvalio.community.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;

public class CoinNewsFragment_ViewBinding implements Unbinder {

	private CoinNewsFragment target;

	@UiThread
	public CoinNewsFragment_ViewBinding(CoinNewsFragment target, View source) {

		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);

	}

	@Override
	@CallSuper
	public void unbind() {

		CoinNewsFragment target = this.target;
		// A second unbind throws, since target was already set to null by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.mRefreshLayout = null;

	}

}
