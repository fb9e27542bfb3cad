/*
 * Binds a list of string-keyed maps to list rows that show a name, an icon and an optional check
 * box, and counts how many rows the user has checked. Each row's map supplies "name", "icon" and
 * "select". getView reuses row views through a holder and restores each box from "select". A user
 * check change updates the running count, tells the registered listener and writes the new state
 * back into that row's map, so rows redraw correctly after scrolling. The count goes back to zero
 * whenever notifyDataSetChanged runs, including through uncheckAll.
 */
package zhou.tools.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import zhou.tools.fileselector.FileSelector;
import zhou.tools.fileselector.R;

public class FileListAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> items;
	private boolean showCheckBox;
	private OnCheckedCountListener listener;
	/**
	 * Changes only through user check events, so it can drift from the "select" values until the
	 * next notifyDataSetChanged.
	 */
	private int checkedCount;
	/**
	 * Set false while getView sets boxes by code, so those calls don't change the count.
	 */
	private boolean countCheckEvents;

	public FileListAdapter(Context con, List<HashMap<String, Object>> list,
			boolean showCkBox) {
		context = con;
		items = list;
		showCheckBox = showCkBox;
		checkedCount = 0;
		countCheckEvents = true;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int pos) {
		return (items == null ? null : items.get(pos));
	}

	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHolder holder;
		
		// A new row view and holder are made only when there is no recycled view; showCheckBox is
		// applied once here, at inflation.
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.zhou_file_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.zhou_file_item_name);
			holder.icon = (ImageView) view
					.findViewById(R.id.zhou_file_item_icon);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.zhou_file_item_check);
			holder.name.setTextColor(context.getResources().getColor(FileSelector.theme.textColor));
			if(showCheckBox){
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.checkBox.setVisibility(View.GONE);
			}
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		String name = items.get(position).get("name").toString();
		int icon = (int) items.get(position).get("icon");

		if (name != null) {
			holder.name.setText(name);
		}
		// An icon of 0 leaves a recycled view's previous image in place.
		if (icon != 0) {
			holder.icon.setImageResource(icon);
		}

		if (showCheckBox) {
			// check events raised while binding the view are not counted
			countCheckEvents = false;
			// select: 10000 not selectable, 10010 unchecked, 10086 checked
			int type = (Integer) items.get(position).get("select");
			// A fresh listener is attached before setChecked, so it ties this box to the current
			// position rather than the one the recycled view last held.
			holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(
					position));

			// INVISIBLE hides the box but keeps its space, so names stay aligned.
			if (type == 10000) {
				holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				switch (type) {
				case 10086:
					holder.checkBox.setChecked(true);
					break;
				case 10010:
					holder.checkBox.setChecked(false);
					break;
				default:
					break;
				}
			}

			// Turned back on so that later taps by the user are counted again.
			countCheckEvents = true;
		}

		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The count is reset after every refresh, so checks made before it are no longer counted.
		checkedCount = 0;
	}

	public int getCheckedCount() {
		return this.checkedCount;
	}

	public void setOnCheckedCountListener(OnCheckedCountListener l) {
		listener = l;
	}

	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		private int position;

		public CheckChangeListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Skips the setChecked calls made while binding a row.
			if (!countCheckEvents) {
				return;
			}
			if (isChecked) {
				checkedCount++;
			} else {
				checkedCount--;
			}
			if (listener != null) {
				listener.onCheckedCountChanged(getCheckedCount());
			}
			// Stores the state in the data, so a scrolled-back row is restored by getView.
			items.get(position).put("select", isChecked ? 10086 : 10010);

		}
	}

	private class ViewHolder {
		TextView name;
		ImageView icon;
		CheckBox checkBox;
	}

	public interface OnCheckedCountListener {
		void onCheckedCountChanged(int count);
	}

	public void uncheckAll() {
		for (HashMap<String, Object> map : items) {
			// The int literal is autoboxed to an Integer, so equals matches a stored 10086.
			if (map.get("select").equals(10086))
				map.put("select", 10010);
		}
		notifyDataSetChanged();
	}

}
