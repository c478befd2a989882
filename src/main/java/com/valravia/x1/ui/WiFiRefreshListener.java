/*
 * Each pull-to-refresh starts a new WiFiUpdateTask, which ends the list's refresh indicator after
 * a 1.5 s pause.
 */
package com.valravia.x1.ui;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WiFiRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
	final X1WiFiSelectActivity activity;
	
	WiFiRefreshListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

		new WiFiUpdateTask(activity).execute();
		
	}
	
}
