package com.valravia.x1.ui;

/**
 * Each pull starts a new FileUpdateTask.
 */
class FileRefreshListener implements com.handmark.pulltorefresh.library.l {
	final FileDevFragment fragment;

	FileRefreshListener(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(com.handmark.pulltorefresh.library.e refreshView) {
		new FileUpdateTask(fragment).execute();
	}
	
}
