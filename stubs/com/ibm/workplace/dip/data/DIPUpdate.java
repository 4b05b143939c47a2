// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.data;

import java.util.Date;

/**
 * A change for the DIP layer to learn from. Types: 0, a mail (the object is
 * a DIPDocumentImpl); 3, deleted addresses (the object is a String[]).
 */
public interface DIPUpdate {

	void setType(int type);

	int getType();

	void setUser(DIPMember user);

	DIPMember getUser();

	void setUpdateObject(Object updateObject);

	Object getUpdateObject();

	void setUpdateTime(Date updateTime);
}
