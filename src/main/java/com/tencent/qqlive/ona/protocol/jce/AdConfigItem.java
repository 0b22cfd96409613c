/*
 * JCE struct for ad config. adType at tag 0 is required on read. newSdkSwitchState at tag 1 is
 * always written but optional on read. playModeList at tag 2 is left out when null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdConfigItem extends JceStruct {
	static int cache_adType;
	static ArrayList<AdPlayModeConfigItem> cache_playModeList;
	public int adType;
	public int newSdkSwitchState;
	public ArrayList<AdPlayModeConfigItem> playModeList;
	static {
		// The one-element prototype list tells the reader to decode AdPlayModeConfigItem elements.
		cache_playModeList = new ArrayList<AdPlayModeConfigItem>();
		AdPlayModeConfigItem _tmp_cache_element0= new AdPlayModeConfigItem();
		cache_playModeList.add(_tmp_cache_element0);
 }
	public AdConfigItem() {
		adType = 0;
		newSdkSwitchState = 0;
		playModeList = null;
	}
	public AdConfigItem(int adType,int newSdkSwitchState,ArrayList<AdPlayModeConfigItem> playModeList) {
		this.adType = adType;
		this.newSdkSwitchState = newSdkSwitchState;
		this.playModeList = playModeList;
	}
	public void writeTo(JceOutputStream _os) {
		_os.write(adType, 0);
		_os.write(newSdkSwitchState, 1);
		if (null != playModeList) {
			_os.write(playModeList, 2);
		}
	}
	public void readFrom(JceInputStream _is) {
		this.adType = _is.read(adType, 0, true);
		// If tag 1 is missing, newSdkSwitchState keeps its current value, which is 0 after the
		// default constructor.
		this.newSdkSwitchState = _is.read(newSdkSwitchState, 1, false);
		this.playModeList = _is.read(cache_playModeList, 2, false);
	}
}
