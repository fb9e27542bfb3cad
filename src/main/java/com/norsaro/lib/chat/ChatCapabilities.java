/*
 * Builds the fixed list of nine extension-panel entries, each with an id from 0 to 8, a label
 * string and an icon selector. Callers get back only the entries whose enabled flag is set.
 * Entries 6 and 7 are created disabled, and hideRedPacket disables entry 8, so seven entries are
 * returned by default.
 */
package com.norsaro.lib.chat;

import java.util.ArrayList;
import java.util.List;

/**
 *       聊天区域的底部扩展功能面板
 */
public class ChatCapabilities {
	/**
	 * The list index equals the id given to each CapabilityItem, and hideRedPacket relies on that.
	 */
	private List<CapabilityItem> items = new ArrayList<CapabilityItem>();

	public ChatCapabilities() {
		items.add(new CapabilityItem(0, R.string.chatting_panel_capability_1,
				R.drawable.selector_icon_expression));
		items.add(new CapabilityItem(1, R.string.chatting_panel_capability_2,
				R.drawable.selector_icon_image));
		items.add(new CapabilityItem(2, R.string.chatting_panel_capability_3,
				R.drawable.selector_icon_camera_chatlib));
		items.add(new CapabilityItem(3, R.string.chatting_panel_capability_4,
				R.drawable.selector_icon_file));
		items.add(new CapabilityItem(4, R.string.chatting_panel_capability_5,
				R.drawable.selector_icon_video));
		items.add(new CapabilityItem(5, R.string.chatting_panel_capability_6,
				R.drawable.selector_icon_location));
		items.add(new CapabilityItem(6, R.string.chatting_panel_capability_7,
				R.drawable.selector_icon_video_chat, false));
		items.add(new CapabilityItem(7, R.string.chatting_panel_capability_8,
				R.drawable.selector_icon_audio_chat, false));
		items.add(new CapabilityItem(8, R.string.chatting_panel_capability_9,
				R.drawable.selector_icon_hb));
	}
	
	public void hideRedPacket() {
		// Takes effect only for lists built after this call, because each getter returns a new
		// list.
		items.get(8).setEnabled(false);
	}
	
	public List<CapabilityItem> getEnabledItems() {
		List<CapabilityItem> validItems = new ArrayList<CapabilityItem>();

		for(CapabilityItem item : items) {
			if(item.isEnabled()) {
				validItems.add(item);
			}
		}
		return validItems;
	}

	/**
	 * 功能面板中可用的能力项。动态设置哪些功能可用
	 * 
	 * @return 可用的能力列表
	 */
	public List<CapabilityItem> getVisibleItems() {
		// Applies the same filter as getEnabledItems and returns a fresh list in construction
		// order, for example ids [0,1,2,3,4,5,8] by default.
		List<CapabilityItem> enabledItems = new ArrayList<CapabilityItem>();
		for(CapabilityItem item : items) {
			if(item.isEnabled()) {
				enabledItems.add(item);
			}
		}
		return enabledItems;
	}
}
