/*
 * Returns true for every group click, which marks it handled, so tapping a group header never
 * expands or collapses it.
 */
package com.valravia.x1.ui;

import android.view.View;
import android.widget.ExpandableListView;

class FileGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final FileDevFragment fragment;
	
	FileGroupClickListener(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
	
}
