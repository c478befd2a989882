/*
 * Serves two caller-owned lists as a two-group expandable list. The lists are held by reference,
 * so the caller changes them and then calls notifyDataSetChanged. The edit and down flags, the
 * downloading name and the progress are only stored by their setters and read when rows are bound,
 * so a change shows on the next redraw.
 */
package com.topfuture.x1.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.model.FileItem;

import java.io.File;
import java.util.List;

/**
 * The card's files: group 0 the videos, group 1 the photos, each child a FileItem. A row shows
 * the thumbnail once it is local, the name and size, the selection in edit mode, and the progress
 * of the downloading file in down mode.
 */
public class ExpandableFileAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<FileItem> videoList;
    private final List<FileItem> photoList;
    private boolean editMode;
    private boolean downMode;
    /**
     * Matched against each row's file name, not its path. It starts as "", so no row shows
     * progress until a name is set.
     */
    private String downloadingName = "";
    /**
     * Cut to an int when drawn, so 42.7 shows as 42.
     */
    private float downloadProgress;

    public ExpandableFileAdapter(Context context, List<FileItem> videoList, List<FileItem> photoList) {
        this.context = context;
        this.videoList = videoList;
        this.photoList = photoList;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setDownMode(boolean downMode) {
        this.downMode = downMode;
    }

    public void setDownloadingName(String downloadingName) {
        this.downloadingName = downloadingName;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    private List<FileItem> list(int groupPosition) {
        // Any group other than 0 maps to the photos.
        return groupPosition == 0 ? videoList : photoList;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and repeat across the two groups. hasStableIds reports false to
        // match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        }
        ((TextView) convertView).setText(context.getString(
                groupPosition == 0 ? R.string.file_videos : R.string.file_photos, getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        }
        FileItem file = (FileItem) getChild(groupPosition, childPosition);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.file_thumb);
        String localThumb = file.getLocalThumb();
        // The thumbnail is shown only when the local file exists. It is decoded from disk each
        // time the row is bound.
        boolean hasThumb = localThumb != null && new File(localThumb).exists();
        // A null bitmap clears the image, so a reused row does not keep the previous file's
        // thumbnail.
        thumb.setImageBitmap(hasThumb ? BitmapFactory.decodeFile(localThumb) : null);
        thumb.setVisibility(hasThumb ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(file.getFileName());
        String info = WifiDataStore.formatSize(file.getSize());
        if (editMode) {
            // In edit mode the size text gets the selected or unselected label in front of it.
            info = context.getString(file.isSelected() ? R.string.file_selected : R.string.file_unselected) + " " + info;
        }
        // Both conditions are needed. Outside down mode no row shows a bar, even if its name
        // matches downloadingName.
        boolean downloading = downMode && file.getFileName().equals(downloadingName);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.file_progress);
        progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // The value is set even on hidden bars, so each row reuses the same progress value.
        progress.setProgress((int) downloadProgress);
        ((TextView) convertView.findViewById(R.id.file_info)).setText(info);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
