/*
 * Application-wide holder for one CDataManager, stored by setmDataManager and null until then.
 */
package com.SylaNia.NavRemote;

import android.app.Application;

public class DataViewInterface extends Application
{
	CDataManager mDataManager;
	public CDataManager getmDataManager() {
		
	
		return mDataManager;
	}
	public void setmDataManager(CDataManager DataManager) {
		this.mDataManager = DataManager;
	}
	
	
}
