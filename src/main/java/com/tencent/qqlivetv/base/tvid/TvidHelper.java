/*
 * Static entry point that stores the device config and wires the context, logger and key-value
 * store into their shared holders, then gates each id check. Every check method refuses to run
 * until init has stored a non-null config, logging an error instead. Three checks also ask
 * QimeiManager whether a Beacon QIMEI still has to be fetched and return early if so, each passing
 * a different int; only checkGuidDirect skips that gate. The TvDevId check ends in TvDevIdManager
 * and the GUID checks in GuidManager.
 */
package com.tencent.qqlivetv.base.tvid;

import android.content.Context;

import com.tencent.qqlivetv.base.tvid.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidCallback;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidManager;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiManager;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.ConfigFacade;
import com.tencent.qqlivetv.base.tvid.utils.DeviceInfo2;
import com.tencent.qqlivetv.base.tvid.utils.KeyValueStore;
import com.tencent.qqlivetv.base.tvid.utils.Logger2;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public class TvidHelper {
	/**
	 * Set only by init; null means init has not run, which every check method tests before doing
	 * anything else.
	 */
	private static DeviceInfo2 config;

	public static void init(Context context, DeviceInfo2 config_, Logger2 logger_, KeyValueStore configProvider_) {
		config = config_;
		AppContext.setAppContext(context);
		TvLog.setLogger(logger_);
		ConfigFacade.setConfigProvider(configProvider_);
	}

	public static DeviceInfo2 getConfig() {
		return config;
	}
	
	/**
	 * Registers straight with GuidManager, so it does not depend on init having run.
	 */
	public static void setGuidListener(GuidCallback listener) {
		GuidManager.getInstance().addListener(listener);
	}
	
	public static void checkTvDevId() {
		if (config == null) {
			TvLog.error("TVIDHelper", "### please init first.");
			return;
		}
		if(QimeiManager.getInstance().checkNeedGetBeaconQimei(2)){
			TvLog.info("TVIDHelper", "### checkTvDevId QIMEI empty wait return.");
			return;
		}
		
		TvDevIdManager.getInstance().checkTvDevId();
	}

	public static void checkGuid() {
		TvLog.error("TVIDHelper", "### checkGUID.");
		if (config == null) {
			TvLog.error("TVIDHelper", "### please init first.");
			return;
		}
		
		if(QimeiManager.getInstance().checkNeedGetBeaconQimei(0)){
			TvLog.info("TVIDHelper", "### checkGUID QIMEI empty wait return.");
			return;
		}
		
		GuidManager.getInstance().checkGuid();
	}

	public static void checkGuidDirect() {
		TvLog.error("TVIDHelper", "### checkGUIDDirect.");
		if (config == null) {
			TvLog.error("TVIDHelper", "### please init first.");
			return;
		}
		
		GuidManager.getInstance().checkGuid();
	}
	
	public static void checkTvGuid() {
		if (config == null) {
			TvLog.error("TVIDHelper", "### please init first.");
			return;
		}
		
		if(QimeiManager.getInstance().checkNeedGetBeaconQimei(1)){
			TvLog.info("TVIDHelper", "### checkTvGuid QIMEI empty wait return.");
			return;
		}
		
		// Unlike checkGuid and checkGuidDirect, this ends in requestCheckGuid rather than
		// checkGuid.
		GuidManager.getInstance().requestCheckGuid();
	}
}
