/*
 * Consumes every group click by returning true, so tapping a group header never expands or
 * collapses it.
 */
package com.valravia.x1.ui;

import android.view.View;
import android.widget.ExpandableListView;

class WiFiGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final X1WiFiSelectActivity activity;
	
	WiFiGroupClickListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;

	}
	
}
