/*
 * Shows scanned networks and saved SSIDs as two groups of one expandable list. Both lists are held
 * by reference and are read only when rows are bound. A new value from setCurrentSsid shows on the
 * next redraw.
 */
package com.topfuture.x1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.bean.WifiItem;

import java.util.List;

/**
 * Group 0 lists the scanned networks in the order of wifiItems, group 1 the saved ones. Each
 * child is an SSID string; a scanned row also shows the network's security and signal, and each
 * row whether it is the current or a saved network.
 */
public class WifiListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Compared by equals with each row's SSID. Null or "" matches no real network.
     */
    private String currentSsid;
    private final List<WifiItem> wifiItems;
    private final List<String> savedSsids;

    public WifiListAdapter(Context context, String currentSsid, List<WifiItem> wifiItems,
                           List<String> scannedSsids, List<String> savedSsids) {
        this.context = context;
        this.currentSsid = currentSsid;
        this.wifiItems = wifiItems;
        this.savedSsids = savedSsids;
    }

    public void setCurrentSsid(String currentSsid) {
        this.currentSsid = currentSsid;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any group other than 0 counts the saved list.
        return groupPosition == 0 ? wifiItems.size() : savedSsids.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return context.getString(groupPosition == 0 ? R.string.wifi_list : R.string.wifi_saved_list);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return wifiItems.get(childPosition).getSsid();
        }
        return savedSsids.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
        }
        String ssid = (String) getChild(groupPosition, childPosition);
        String state = "";
        // The current label wins over the saved one, so a saved network that is also current shows
        // only as current.
        if (ssid.equals(currentSsid)) {
            state = context.getString(R.string.wifi_current);
        } else if (savedSsids.contains(ssid)) {
            state = context.getString(R.string.wifi_saved);
        }
        if (groupPosition == 0) {
            WifiItem item = wifiItems.get(childPosition);
            // The state worked out above becomes the third format argument. The level is shown
            // plus one, so level 0 shows as 1 and level 3 as 4.
            state = context.getString(R.string.wifi_info, item.getSecurity(), item.getLevel() + 1, state);
        }
        ((TextView) convertView.findViewById(R.id.wifi_ssid)).setText(ssid);
        ((TextView) convertView.findViewById(R.id.wifi_info)).setText(state);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
