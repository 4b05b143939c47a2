// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.data;

import java.util.Date;

public class DIPUpdateImpl implements DIPUpdate {

	private int type;

	private DIPMember user;

	private Object updateObject;

	private Date updateTime;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setUser(DIPMember user) {
		this.user = user;
	}

	public DIPMember getUser() {
		return user;
	}

	public void setUpdateObject(Object updateObject) {
		this.updateObject = updateObject;
	}

	public Object getUpdateObject() {
		return updateObject;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
