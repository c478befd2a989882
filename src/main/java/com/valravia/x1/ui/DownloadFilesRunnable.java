/*
 * Walks the fragment's selected files and takes one of three actions for each name that stays
 * inside both the download and media folders. It reports the file as already present, copies an
 * existing download-folder copy into the media folder, or queues a DownloadTask into the media
 * folder when free space allows. Free space is read once and tracked across items. At the end the
 * selection is cleared and message 8 goes to the fragment's handler.
 */
package com.valravia.x1.ui;

import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.model.FileItem;

import com.softwinner.un.tool.download.DownloadManager;
import com.softwinner.un.tool.download.DownloadTask;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;

import java.io.File;
import java.io.IOException;

class DownloadFilesRunnable implements Runnable {
	final FileDevFragment fragment;
	
	DownloadFilesRunnable(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int size = fragment.selectedFiles.size();
		// Ensures down mode is set once, for the first queued task only.
		boolean downModeSet = false;
		// The running total starts from the local free size and shrinks by each item that reaches
		// the size check.
		long totalsize = fragment.getLocalFreeSize();
		for (int i = 0; i < size; i++) {
			FileItem item = fragment.selectedFiles
					.get(i);
			// A rejected name clears both item flags and is skipped without any user message.
			if (!isInsideFolder(WifiDataStore.downloadPath, item.getFileName())
					|| !isInsideFolder(WifiDataStore.mediaPath, item.getFileName())) {
				Logger.log(3,
						"X1FileDevFragment", "downloadfile: invalid file name " + item.getFileName());
				item.setSelected(false);
				item.setDownloading(false);
				continue;
			}
			// This flag becomes true only after a successful copy, and it picks the success or
			// fail text.
			boolean checkResult = false;
			item.setSelected(false);
			item.setDownloading(true);
			String filePath = WifiDataStore.downloadPath + "/"
					+ item.getFileName();
			String mediaFilePath = WifiDataStore.mediaPath
					+ "/" + item.getFileName();
			// 如果远端文件已通过其他方式添加到MediaStore,检查是否通过文件名在本地存在
			File mediaFile = new File(mediaFilePath);
			// A same-name file in the media folder takes priority: the item is reported as already
			// downloaded and is neither copied nor queued.
			if (mediaFile.exists()) {
				Logger.log(0,
						"X1FileDevFragment", item.getFileName() + " has downloaded in media path!");
				
				item.setSelected(false);
				fragment.showMessage(item.getFileName() + fragment.getResources().getString(R.string.file_has_download), true);
				item.setDownloading(false);
				continue;
			} else {
				File file = new File(filePath);
				if (file.exists()) {
					Logger.log(0,
							"X1FileDevFragment", item.getFileName() + " has downloaded in download path!");
					// 将本地已下载的临时文件转移到正式存储路径
	            	if(WifiDataStore.copyFile(filePath, mediaFilePath, true)) {
						Logger.log(0,
								"X1FileDevFragment", item.getFileName() + " copy to media path successfully!");
						checkResult = true;
					}
					else {
						Logger.log(0,
								"X1FileDevFragment", item.getFileName() + " copy to media path fail!");
					}
					String toastText;
					if(checkResult)
						toastText = item.getFileName() + fragment.getResources().getString(R.string.file_download_success);
					else
						toastText = item.getFileName() + fragment.getResources().getString(R.string.file_download_fail);
					fragment.showMessage(toastText, checkResult);
					// A successful copy and a failed copy both post message 8 and call
					// onDownloadSuccess, and then skip the size check.
					fragment.handler.sendEmptyMessage(8);
					fragment.callback.onDownloadSuccess();

					item.setDownloading(false);
					continue;
				}
			}
			// Example: with 1000 MiB free, an 850 MiB item leaves 150 MiB and is queued. A
			// following 60 MiB item would leave 90 MiB, which is at most 100, so it is refused and
			// the total goes back to 150 MiB. A negative remainder is also refused.
			totalsize -= item.getSize();
			
			// 100 MiB or less left after the item means too big.
			if((int)(totalsize / 1024 / 1024) <= 100) {
				Logger.log(3,
						"X1FileDevFragment", "downloadfile:" + item.getFileName() + " TOO BIG!");
				// A rejected item is given back to the total, so it does not count against
				// later items.
				totalsize += item.getSize();
				fragment.showMessage(fragment.getResources()
						.getString(R.string.big_file_storage_notenougth_download_fail), false);
			}
			else {
				// The task saves straight into the media folder, using the item's name, URL and
				// size.
				DownloadTask task = new DownloadTask(item
						.getFileName(), item.getUrl(), WifiDataStore.mediaPath, item.getSize());
				DownloadManager.getInstance().addTask(task);
				if(!downModeSet) {
					fragment.adapter.setDownMode(true);
					downModeSet = true;
				}
			}
			
		}

		// Refused and skipped items are also dropped from the selection here.
		fragment.selectedFiles.clear();
		fragment.handler.sendEmptyMessage(8);
	}

	/**
	 * Requires base/name to canonicalise strictly below the canonical base folder. An equal path,
	 * an outside path or an IOException all return false.
	 */
	private static boolean isInsideFolder(String base, String name) {
		if (name == null) {
			return false;
		}
		try {
			String dir = new File(base + "/").getCanonicalPath();
			String target = new File(base + "/" + name).getCanonicalPath();
			String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

}
