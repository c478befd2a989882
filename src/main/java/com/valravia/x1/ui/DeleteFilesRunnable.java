/*
 * Asks the device to delete each selected file by sending message code 41004 with the file's UTF-8
 * path, pausing 50 ms between requests. After each request it deletes the local copy in the
 * download folder, unless a file with the same name exists in the media folder. Names that resolve
 * outside either folder skip the local step. After the loop, message 5 is posted to the fragment's
 * handler with a 1 s delay.
 */
package com.valravia.x1.ui;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.softwinner.un.tool.msg.CtrlRequest;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.x1.model.FileItem;

class DeleteFilesRunnable implements Runnable {
	final FileDevFragment fragment;

	DeleteFilesRunnable(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int size = fragment.selectedFiles.size();  //the choice files
		Logger.log(0,
				"X1FileDevFragment", "handleDeleteFiles() size = " + size);
		for (int i = 0; i < size; i++) {
			FileItem item = fragment.selectedFiles.get(i);
			byte[] nameutf8 = null;
			try {
				// If encoding fails, the error is logged and the item is skipped with no request
				// and no local delete.
				nameutf8 = item.getPath().getBytes("UTF-8");
				CtrlRequest message = new CtrlRequest(
						WifiDataStore.device.getDeviceId(),
						41004,
						nameutf8,
						nameutf8.length);
				fragment.sendIOCtrlMsgToDevs(message);
				try {
					// An interrupt only prints the trace, and the loop goes on to the next file.
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logger.log(3,
						"X1FileDevFragment", "handleDeleteFiles() " + "filename = " + item.getPath() + " getbytes error!");
				continue;
			}
			// The remote request has already gone out, so a name such as "../x.mp4" that
			// canonicalises outside a base folder still reaches the device and only the local
			// delete is skipped.
			if (!isInsideFolder(WifiDataStore.mediaPath, item.getFileName())
					|| !isInsideFolder(WifiDataStore.downloadPath, item.getFileName())) {
				Logger.log(3,
						"X1FileDevFragment", "handleDeleteFiles() invalid file name " + item.getFileName());
				continue;
			}
			String mediaFilePath = WifiDataStore.mediaPath
					+ "/" + item.getFileName();
			// 如果远端文件已通过其他方式添加到MediaStore,检查是否通过文件名在本地存在
			File mediaFile = new File(mediaFilePath);
			// 如果媒体库中已经存在，不允许删除（虽然不一定能达到预期效果）
			if (!mediaFile.exists()) {
				String filePath = WifiDataStore.downloadPath + "/"
						+ item.getFileName();
				File fileInDownloadDir = new File(filePath);
				if (fileInDownloadDir.exists()) {
					fileInDownloadDir.delete();
				}
			}
		}
		fragment.handler.sendEmptyMessageDelayed(5, 1000);

	}

	/**
	 * Canonicalises both the base folder and base/name, then requires the target to start with
	 * base plus a separator and be longer than that prefix. So "." (the base itself) fails, and an
	 * IOException counts as outside.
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
