// Stand-in for the PullToRefresh library's PullToRefreshListView: a ListView with a header row that asks for a refresh when scrolled to its last row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView>,
		AbsListView.OnScrollListener {
	private Mode mode;
	private OnRefreshListener<ListView> listener;
	private boolean refreshing;
	private boolean atEnd;

	/** The header row stands for the pull indicator, so the first entry is at position 1. */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
		super.setOnScrollListener(this);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * In PULL_UP_TO_REFRESH mode, scrolling down until the last row shows calls onRefresh once,
	 * until onRefreshComplete.
	 */
	public void onScroll(AbsListView view, int first, int visible, int total) {
		boolean end = first > 0 && first + visible >= total;
		if (end && !atEnd && !refreshing && mode == Mode.PULL_UP_TO_REFRESH && listener != null) {
			refreshing = true;
			listener.onRefresh(this);
		}
		atEnd = end;
	}

	public void onScrollStateChanged(AbsListView view, int state) {
	}
}
