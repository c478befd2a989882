package com.valravia.x1.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.softwinner.un.tool.util.Logger;
import com.topfuture.x1.model.FileItem;

/**
 * Hands the tapped child to onChildClickOpt: selected in edit mode, the download dialog while
 * downloading, else opened. A null item is only logged.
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
		FileItem file = (FileItem)fragment.adapter.getChild(groupPosition,
				childPosition);

		if(file != null) {
			Logger.log(0,
					"X1FileDevFragment", "Local File onclick groupid = " + groupPosition
			+ " childid = " + childPosition + " name = " + file.getFileName());

			// The edit mode comes from the adapter at click time and is passed along with the
			// shared downloading value.
			fragment.onChildClickOpt(fragment.adapter.isEditMode(), FileDevFragment.isDownloading, file, childPosition);
		}
		else {
			Logger.log(3, "X1FileDevFragment",
					"onChildClick() return file == null!");
		}
		// false leaves the click unconsumed.
		return false;
	}
}
