/*
 * JCE struct for base ad data. adId at tag 0 is written unconditionally and read as required, so
 * decoding fails when tag 0 is missing. The report info, extra parameter map and cookie are
 * optional and are left out of the output when null. isEmptyAd is an int at tag 4 that is always
 * written.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.AdCoreReportInfo;

import java.util.HashMap;
import java.util.Map;

public final class AdBaseInfo extends JceStruct {
	static AdCoreReportInfo cache_reportInfo;
	static Map<String,String> cache_extraParam;
	public String adId;
	public AdCoreReportInfo reportInfo;
	public Map<String,String> extraParam;
	public String adCookie;
	public int isEmptyAd;
	static {
		// The static prototypes tell the reader what to decode: an AdCoreReportInfo struct, and a
		// map with one String-to-String entry that fixes the key and value types.
		cache_reportInfo = new AdCoreReportInfo();
		cache_extraParam = new HashMap<String,String>();
		cache_extraParam.put("", "");
 }
	public AdBaseInfo() {
		adId = "";
		reportInfo = null;
		extraParam = null;
		adCookie = "";
		isEmptyAd = 0;
	}
	public AdBaseInfo(String adId,AdCoreReportInfo reportInfo,Map<String,String> extraParam,String adCookie,int isEmptyAd) {
		this.adId = adId;
		this.reportInfo = reportInfo;
		this.extraParam = extraParam;
		this.adCookie = adCookie;
		this.isEmptyAd = isEmptyAd;
	}
	public void writeTo(JceOutputStream _os) {
		_os.write(adId, 0);
		if (null != reportInfo) {
			_os.write(reportInfo, 1);
		}
		if (null != extraParam) {
			_os.write(extraParam, 2);
		}
		if (null != adCookie) {
			_os.write(adCookie, 3);
		}
		_os.write(isEmptyAd, 4);
	}
	public void readFrom(JceInputStream _is) {
		// Required read, so decoding throws if the stream lacks tag 0.
		this.adId = _is.readString(0, true);
		this.reportInfo = _is.read(cache_reportInfo, 1, false);
		this.extraParam = _is.read(cache_extraParam, 2, false);
		this.adCookie = _is.readString(3, false);
		this.isEmptyAd = _is.read(isEmptyAd, 4, false);
	}
}
