/*
 * Implements the download manager API on top of a message queue, a record database and the
 * thumbplayer download proxy. Download commands such as start, resume, stop, remove, storage
 * changes and events become TVKMessageManger messages, each with a numeric type and params; where
 * a command returns a result, success means putMessage returned 0. Record queries go straight to
 * TVKDatabaseManager. User settings go to the native proxy chosen by platform, and some of them
 * are also copied into TVKProxyConfig or TVKOfflineSpeedRule.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKDownloadProxy;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadListener;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKFileDownloadListener;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.TVKDownloadParam;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.TVKFileDownloadParam;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.middleproxy.TVKDownloadTask;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.model.TVKFileDownloadRecord;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline.TVKMessageManger;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline.TVKOfflineManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline.TVKOfflineSpeedRule;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKDatabaseManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKRecordInfo;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.vinfo.TVKCGIConfig;
import com.tencent.qqlive.utils.C;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDownloadProxy;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import java.util.List;
import java.util.Map;

/**
 * 离线请求模块
 * 
 */
public class TVKDownloadManagerImplAdapter implements ITVKDownloadManager {
	private static final String FILE_NAME = "TVKDownloadManagerImplAdapter.java";
	private final static String TAG = "downloadProxy";
	@Override
	public void setDownloadListener(ITVKDownloadListener listener) {
		TVKDownloadProxy.setDownloadListener(listener);
		TVKDownloadTask.setDownloadLister();
	}

	@Override
	public void clearCache() {
	}

	@Override
	public long getCacheSize() {
		return 0;
	}

	@Override
	public void deinit() {

	}

	@Override
	public TVKFileDownloadRecord queryFileRecord(String param) {
		return null;
	}

	@Override
	public boolean isExistP2P() {
		return true;
	}

	@Override
	public void setFileDownloadListener(ITVKFileDownloadListener listener) {
	}

	@Override
	public void setServerConfig(String config) {
	}

	@Override
	public boolean startFileDownload(TVKFileDownloadParam param) {
		return false;
	}

	@Override
	public boolean stopFileDownload(String param) {
		return false;
	}

	@Override
	public void setCanDownloadAndPlay(boolean config) {
	}

	@Override
	public int getCkeyVer() {
		return TVKDownloadProxy.getCkeyVer();
	}

	@Override
	public String getCurrentVersion() {
		return TPDownloadProxyHelper.getNativeLibVersion();
	}

	@Override
	public ITVKDownloadRecord queryDownload(String vid, String format) {
		// Returns whatever the database holds under the C.a(vid, format) value, the same
		// recordSign that startDownload uses to look up and create records.
		return TVKDatabaseManager.getInstace().getRecord(C.a(vid, format));
	}

	@Override
	public boolean startDownload(TVKDownloadParam param) {
		// recordSign is both the lookup key and the sign given to createRecordInfo, so a second
		// start for the same vid and format finds the record made by the first.
		String recordSign = C.a(param.getVid(), param.getFormat());
		TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordSign);
		
		// param must be non-null from here on, because it is dereferenced while building this log
		// line.
		C.a(FILE_NAME, 0, Log.INFO, TAG, "start download vid:" + param.getVid()
				+ ", format:" + param.getFormat()
				+ " ,size:" + (param.getRequestExtParamMap() == null ? 0 : param.getRequestExtParamMap().size()));
		// A record is created and filled only when none exists; an existing record keeps the
		// charge, DRM, download type and record type it was created with.
		if(recordInfo == null) {
			recordInfo = TVKDatabaseManager.getInstace().createRecordInfo(
					param.getVid(), param.getFormat(), recordSign);
			// A failed create returns false before anything is queued.
			if(recordInfo == null) {
				Log.d(TAG, "create record failed!");
				return false;
			}

			if (param == null) {
				return false;
			}

			try {
				// 1: drm download, 2: normal download
				int downloadType = (param.isDrm() ? 1 : 2);
				// Booleans are stored as ints: a DRM, charged item stores isDrm 1, charge 1 and
				// downloadType 1, while a non-DRM, free item stores 0, 0 and 2.
				recordInfo.setCharge(param.isCharge() ? 1 : 0);
				recordInfo.setIsDrm(param.isDrm() ? 1 : 0);
				recordInfo.setDownloadType(downloadType);
				recordInfo.setRecordType(param.getRecordType());
			}catch(Throwable e){
				// Any throw from the setters aborts the start with false; the record created above
				// is not removed here.
				e.printStackTrace();
				return false;
			}
		} else if(recordInfo.getState() == 3){
            return true;
        }

		// From here, both new records and existing records in any state other than 3 get the
		// current global id and extra params and are queued again.
		recordInfo.setGlobalId(param.getGlobalId());
		
		recordInfo.setExtraInfoMap(param.getRequestExtParamMap());
		
		Map<String, String> requestExtParamMap = param.getRequestExtParamMap();
		// A null map skips the spwm flag but is still stored on the record and passed to
		// TVKCGIConfig.
		if (null != requestExtParamMap)
		{
			requestExtParamMap.put("spwm", "1"); // 第一次添加任务spwm=1
		}

		// The CGI config gets the params under the same vid/format value, including spwm=1 when
		// the map is non-null.
		TVKCGIConfig.getInstance().setRequestExtParam(C.a(param.getVid(), param.getFormat()),
				requestExtParamMap);

		TVKMessageManger.Message msg = new TVKMessageManger.Message(2000);
		msg.param1 = recordInfo;

		// Only the record object travels in the message; true means only that putMessage returned
		// 0.
		return (TVKMessageManger.getInstance().putMessage(msg) == 0);
	}

	@Override
	public boolean resumeDownload(TVKDownloadParam param) {
		// Unlike startDownload, resume does no database lookup; the message carries vid and format
		// rather than a record.
		String recordSign = C.a(param.getVid(), param.getFormat());
		C.a(FILE_NAME, 0, Log.INFO, TAG, "resume download vid:" + param.getVid()
				+ ", format:" + param.getFormat()
				+ " ,size:" + (param.getRequestExtParamMap() == null ? 0 : param.getRequestExtParamMap().size()));
		
		// An empty recordSign ends with false before any params are tagged or anything is queued.
		if(TextUtils.isEmpty(recordSign)) {
			return false;
		}

		try {
			Map<String, String> requestExtParamMap = param.getRequestExtParamMap();
			if (null != requestExtParamMap){
				requestExtParamMap.put("spwm", "1"); // setting spwm
			}

			TVKCGIConfig.getInstance().setRequestExtParam(C.a(param.getVid(), param.getFormat()),
					requestExtParamMap);

			TVKMessageManger.Message msg = new TVKMessageManger.Message(5007);
			msg.param1 = param.getVid();
			msg.param2 = param.getFormat();
			return (TVKMessageManger.getInstance().putMessage(msg) == 0);
		} catch(Throwable e) {
			// Any throw while tagging params or queuing is printed and falls through to return
			// false.
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean removeDownload(String vid, String format) {
		// Remove and stop send only vid and format; their result is whether putMessage returned 0.
		TVKMessageManger.Message msg = new TVKMessageManger.Message(2003);
		msg.param1 = vid;
		msg.param2 = format;

		return (TVKMessageManger.getInstance().putMessage(msg) == 0);
	}

	@Override
	public boolean stopDownload(String vid, String format) {
		TVKMessageManger.Message msg = new TVKMessageManger.Message(2001);

		msg.param1 = vid;
		msg.param2 = format;
		return (TVKMessageManger.getInstance().putMessage(msg) == 0);
	}

	@Override
	public void setVideoStorage(String defaultVideoStorage,
			String currentVideoStorage) {
		// The storage methods queue their message and ignore putMessage's return value, so callers
		// get no failure signal.
		TVKMessageManger.Message msg = new TVKMessageManger.Message(1004);
		msg.param1 = defaultVideoStorage;
		msg.param2 = currentVideoStorage;
		TVKMessageManger.getInstance().putMessage(msg);
	}

	@Override
	public void removeVideoStorage(String currentVideoStoage) {
		TVKMessageManger.Message msg = new TVKMessageManger.Message(1005);
		msg.param1 = currentVideoStoage;
		TVKMessageManger.getInstance().putMessage(msg);
	}

	@Override
	public void switchVideoStorage(String currentVideoStorage) {
		TVKMessageManger.Message msg = new TVKMessageManger.Message(1003);
		msg.param1 = currentVideoStorage;
		TVKMessageManger.getInstance().putMessage(msg);
	}

	@Override
	public List<ITVKDownloadRecord> getUnFinishedRecords() {
		return TVKDatabaseManager.getInstace().getUnFinRecord();
	}

	@Override
	public boolean removeFileRecord(String param) {
		return false;
	}

	@Override
	public boolean restartDownloads() {
		return false;
	}

	@Override
	public void startUpdateRecordByIndex(int param) {
	}

	@Override
	public void setCookie(String cookie) {
		TVKProxyConfig.getInstance().setCookie(cookie);
	}

	@Override
	public void setUserData(Map<String, Object> param) {
		ITPDownloadProxy p = null;
		int platform = TVKProxyConfig.getInstance().getPlatform();
		// A platform of 0 or less falls back to the fixed id 10303 when fetching the proxy;
		// setUpc, setUpcState, pushEvent and setIsVip make the same choice.
		if (platform <= 0)
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(10303);
		}
		else
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(platform);
		}
		// If the factory returns null, the entries are still written to TVKProxyConfig below.
		if (p != null)
		{
			// param must be non-null; every entry, null values included, goes to the native proxy.
			for (Map.Entry<String, Object> entry : param.entrySet())
			{
				p.setUserData(entry.getKey(), entry.getValue());
			}
		}

		// This second pass skips null entries and null values, so TVKProxyConfig gets no null
		// value from it, and a failure on one entry is logged without stopping the rest.
		for (Map.Entry entry : param.entrySet()) {
			if(null == entry)
				continue;

			try {
				if(null == entry.getValue())
					continue;

				C.a(FILE_NAME, 0, Log.INFO, TAG, "setuserdata key:" + (String)entry.getKey() + " ,value:" + entry.getValue().toString());

				TVKProxyConfig.getInstance().setUserData(
						(String) entry.getKey(), entry.getValue());
			} catch(Throwable e) {
				C.a(FILE_NAME, 0, Log.ERROR, TAG, e.toString());
			}
		}
	}

	@Override
	public void setUpc(String param) {

		// A null or empty upc is logged as an empty string.
		C.a(FILE_NAME, 0, Log.INFO, TAG, "set upc"
				+ ", upc:" + (TextUtils.isEmpty(param) ? "" : param)
		);

		ITPDownloadProxy p = null;
		int platform = TVKProxyConfig.getInstance().getPlatform();
		if (platform <= 0)
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(10303);
		}
		else
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(platform);
		}
		if (p != null)
		{
			// The native proxy receives param unchanged, even when null, while TVKProxyConfig
			// below stores null or empty as an empty string.
			p.setUserData("carrier_pesudo_code", param);
		}

		if(TextUtils.isEmpty(param)) {
			TVKProxyConfig.getInstance().setUserData("carrier_pesudo_code", "");
		} else {
			TVKProxyConfig.getInstance().setUserData("carrier_pesudo_code", param);
		}
	}

	@Override
	public void setUpcState(int param) {
		ITPDownloadProxy p = null;
		int platform = TVKProxyConfig.getInstance().getPlatform();
		if (platform <= 0)
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(10303);
		}
		else
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(platform);
		}
		if (p != null)
		{
			// Unlike setUpc, the state is not copied into TVKProxyConfig.
			p.setUserData("carrier_pesudo_state", param);
		}
	}

	@Override
	public boolean updateDownloadPosition(String vid, String format, int position) {
		TVKMessageManger.Message msg = new TVKMessageManger.Message(2004);
		msg.param1 = vid;
		msg.param2 = format;
		TVKMessageManger.getInstance().putMessage(msg);

		// Returns true whatever putMessage returns.
		return true;
	}

	@Override
	public boolean isLocalRecord(String vid, String fmt) {
		boolean ret = false;

		// Any throw from the lookup is printed and reported as not local; only a record in state 3
		// counts as local.
		try {
			ITVKDownloadRecord r = queryDownload(vid, fmt);
			if (r != null && r.getState() == 3) {
				ret = true;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void setOfflineDownloadMultCount(int param) {
		TVKOfflineManager.getInstance().setMultCount(param);
	}

	@Override
	public void pushEvent(int param) {
		ITPDownloadProxy p = null;
		int platform = TVKProxyConfig.getInstance().getPlatform();
		if (platform <= 0)
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(10303);
		}
		else
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(platform);
		}
		if (p != null)
		{
			// The event goes to the native proxy when one exists, and is queued as message 1002
			// with the event number as param1 whether or not a proxy was found.
			p.pushEvent(param);
		}

		TVKMessageManger.Message msg = new TVKMessageManger.Message(1002);
		msg.param1 = param;
		TVKMessageManger.getInstance().putMessage(msg);
	}

	@Override
	public void setTryAccelerate(boolean flag) {
		TVKOfflineSpeedRule.getInstance().setTryAccelerate(flag);
	}

	@Override
	public void setIsVip(boolean flag) {
		ITPDownloadProxy p = null;
		int platform = TVKProxyConfig.getInstance().getPlatform();
		if (platform <= 0)
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(10303);
		}
		else
		{
			p = TPDownloadProxyFactory.getTPDownloadProxy(platform);
		}
		if (p != null)
		{
			p.setUserData("qq_is_vip", flag);
		}

		// The VIP flag goes to the native proxy when one exists and to TVKOfflineSpeedRule in
		// every case.
		TVKOfflineSpeedRule.getInstance().setQQIsVip(flag);
	}

	@Override
	public void switchOnAllDownload() {
	}

	@Override
	public void switchOffAllDownload() {
	}

	@Override
	public void appToBack() {
		// appToBack and appToFront differ only in the event number given to pushEvent, so both
		// reach the native proxy and the message queue.
		pushEvent(13);
	}

	@Override
	public void appToFront() {
		pushEvent(14);
	}
}
