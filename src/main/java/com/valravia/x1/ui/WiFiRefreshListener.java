package com.valravia.x1.ui;

/**
 * Each pull starts a new WiFiUpdateTask; earlier ones are not cancelled.
 */
class WiFiRefreshListener implements com.handmark.pulltorefresh.library.l {
	final X1WiFiSelectActivity activity;
	
	WiFiRefreshListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.handmark.pulltorefresh.library.e refreshView) {

		new WiFiUpdateTask(activity).execute();
		
	}
	
}
