// Stand-in for the PullToRefresh library's PullToRefreshBase: the modes and the refresh listener of a refreshable view.
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {
	enum Mode {
		PULL_UP_TO_REFRESH
	}

	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
