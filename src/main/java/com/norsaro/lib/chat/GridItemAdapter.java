/*
 * Supplies grid cells for a list of capability items, each showing a title string resource and an
 * optional icon resource. getView reuses a recycled cell through the ViewHolder kept as its tag,
 * and inflates a new cell when none is given or the given one has no tag.
 */
package com.norsaro.lib.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {
    private List<CapabilityItem> appInfoList;
    private LayoutInflater mInflater;

    public GridItemAdapter(Context context, List<CapabilityItem> appList) {
        super();
        appInfoList = appList;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return appInfoList.size();
    }

    public Object getItem(int position) {
        return appInfoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is replaced by a fresh one, so only views built here are
        // cast to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_chatting_grid, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.app_grid_item_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_grid_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CapabilityItem entity = (CapabilityItem) getItem(position);
        // A null item leaves the cell with whatever text and icon it last showed.
        if (entity != null) {
            holder.nameView.setText(entity.getTitleResId());
            // Ids of 0 or less clear the icon, so a recycled cell shows no earlier icon.
            if (entity.getIconResId() > 0)
                holder.iconView.setImageResource(entity.getIconResId());
            else
                holder.iconView.setImageDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }

}
