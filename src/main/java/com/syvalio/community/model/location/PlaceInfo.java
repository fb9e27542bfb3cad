/*
 * Bean with a login name, a user name and a pic value, each with a plain getter and setter, added
 * to whatever BaseBean holds.
 */
package com.syvalio.community.model.location;

import com.syvalio.community.api.bean.BaseBean;

/**
 * 位置信息
 */
public class PlaceInfo extends BaseBean {

	private String loginName;
	private String userName;
	private String pic;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
