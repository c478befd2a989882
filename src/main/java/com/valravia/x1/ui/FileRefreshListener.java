/*
 * Each pull-to-refresh gesture starts a new FileUpdateTask for the fragment, and that task ends
 * the refresh indicator in onPostExecute.
 */
package com.valravia.x1.ui;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FileRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
	final FileDevFragment fragment;

	FileRefreshListener(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		new FileUpdateTask(fragment).execute();
	}
	
}
