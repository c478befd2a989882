package com.valravia.x1.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.softwinner.un.tool.util.Logger;
import com.topfuture.x1.model.FileItem;

/**
 * Starts a download of the tapped child. A null item is only logged.
 */
class FileChildClickListener implements ExpandableListView.OnChildClickListener {
	final FileDevFragment fragment;
	
	FileChildClickListener(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		Logger.log(3,
				"X1FileDevFragment", "the main Thread is " + Thread.currentThread());
		FileItem file = (FileItem)fragment.fileAdapter.getChild(groupPosition,
				childPosition);

		if(file != null) {
			Logger.log(0,
					"X1FileDevFragment", "Local File onclick groupid = " + groupPosition
			+ " childid = " + childPosition + " name = " + file.getFileName());

			// The location comes from the adapter at click time and is passed along with the
			// shared downloading value.
			int lc = fragment.fileAdapter.getLocation();
			fragment.downloadFile(lc, FileDevFragment.downloading, file, childPosition);
		}
		else {
			Logger.log(3, "X1FileDevFragment",
					"onChildClick() return file == null!");
		}
		// false leaves the click unconsumed.
		return false;
	}
}
