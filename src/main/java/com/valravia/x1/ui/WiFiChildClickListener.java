/*
 * A tap on a Wi-Fi list entry stores the child in selectedSsid and then calls handleChildClick.
 */
package com.valravia.x1.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.softwinner.un.tool.util.Logger;

class WiFiChildClickListener implements ExpandableListView.OnChildClickListener {
	final X1WiFiSelectActivity activity;
	
	WiFiChildClickListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child must be a String. selectedSsid is set before handleChildClick is called.
		activity.selectedSsid = (String)activity.wifiAdapter.getChild(groupPosition, childPosition);
		Logger.log(0,
				"X1WiFiSelectActivity", "childSSID = " + activity.selectedSsid);
		activity.handleChildClick();
		// Returning false leaves the click unconsumed, so the list's default child-click handling
		// still applies.
		return false;
	}
	
}
