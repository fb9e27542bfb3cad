package com.syvalio.community.model.location;

import com.syvalio.community.api.bean.BaseBean;

/**
 * 位置信息
 */
public class PlaceInfo extends BaseBean {

	private String name;
	private String address;
	private String tag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
