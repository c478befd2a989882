/*
 * Describes one file on the camera's card. The path is fixed, while size, selection, download
 * state, URLs and local thumbnail path are set by callers. The name and type are derived from the
 * path again on each call.
 */
package com.topfuture.x1.model;

import java.util.Locale;

/**
 * A file on the camera's card, by its path there. Its type comes from its extension: 0 a photo,
 * 1 a video, -1 neither.
 */
public class FileItem {
    private final String path;
    private long size;
    private boolean selected;
    private boolean downSelected;
    private boolean downloading;
    private String url;
    private String thumbUrl;
    private String localThumb;

    public FileItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        // A path without '/' gives lastIndexOf -1, so the whole path is the name. "/DCIM/a.MP4"
        // gives "a.MP4".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public int getType() {
        String name = getFileName().toLowerCase(Locale.US);
        // Lowercasing with Locale.US makes "A.JPG" match "jpg" on any device language. A name with
        // no dot uses the whole name as the extension, so "README" gives -1.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
                return 0;
            case "mp4":
            case "mov":
            case "avi":
                return 1;
            default:
                return -1;
        }
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDownSelected(boolean downSelected) {
        this.downSelected = downSelected;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    @Override
    public String toString() {
        // Returns the path, so list and log output show the card path.
        return path;
    }
}
