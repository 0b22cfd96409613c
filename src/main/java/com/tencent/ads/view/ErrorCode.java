/*
 * Defines the SDK's ad return codes as pairs of an int constant and a message string, and wraps
 * one such pair in an ErrorCode object, along with an optional splash report code. Callers build
 * an instance from a constant pair and read it through the getters. They use isNoAdForStrategy to
 * tell strategy decisions apart from request, download, parse and conversion failures. toString
 * joins the parts with dashes for logging.
 */
package com.tencent.ads.view;

import com.tencent.tads.report.SplashReportCode;

/**
 * 广告返回码
 */
public class ErrorCode {

	/**
	 * error code 100: OK.
	 */
	public static final int EC100 = 100;
	/**
	 * error msg
	 */
	public static final String EC100_MSG = "OK.";
	
	/**
	 * error code 101: no ad for this vid
	 */
	public static final int EC101 = 101;
	/**
	 * error msg
	 */
	public static final String EC101_MSG = "no ad for this vid.";
	
	/**
	 * 不支持的广告位，主要针对TV
	 */
	public static final int EC102 = 102;
	/**
	 * 不支持的广告位
	 */
	public static final String EC102_MSG = "ad type not support mainly for TV.";
	
	/**
	 * error code 103: ad request is not sent for some reason.
	 */
	public static final int EC103 = 103;
	/**
	 * ec103 说明
	 */
	public static final String EC103_MSG = "no ad request";
	
	/**
	 * os version too low
	 */
	public static final int EC110 = 110;
	/**
	 * 系统版本过低
	 */
	public static final String EC110_MSG = "os version too low.";
	
	/**
	 * 广告返回码EC111: 广告服务被设置为关闭
	 */
	public static final int EC111 = 111;
	/**
	 * error message
	 */
	public static final String EC111_MSG = "ad service has been set to false.";
	
	/**
	 * 当前网络状态非WIFI
	 */
	public static final int EC112 = 112;
	/**
	 * ec112 说明
	 */
	public static final String EC112_MSG = "net status is not wifi.";
	
	/**
	 * 请求为空、vid为空或为空字符串
	 */
	public static final int EC113 = 113;
	/**
	 * EC113 is one of the request-side codes for which isNoAdForStrategy returns false.
	 */
	public static final String EC113_MSG = "request is null or vid is null or vid is empty.";
	
	/**
	 * 因为缓存视频不展示广告
	 */
	public static final int EC115 = 115;
	/**
	 * EC115 through EC143 are absent from the switch in isNoAdForStrategy, so each counts as a
	 * strategy reason.
	 */
	public static final String EC115_MSG = "no ad due to cache video.";
	
	/**
	 * 运营关闭广告
	 */
	public static final int EC116 = 116;
	public static final String EC116_MSG = "no ad due to operating closed.";

	/**
	 * 热点视频播放时关闭广告
	 */
	public static final int EC119 = 119;
	public static final String EC119_MSG = "no ad due to hot video.";
	
	/**
	 * 连播时不展示广告
	 */
	public static final int EC120 = 120;
	/**
	 * 无广告展示-连播视频
	 */
	public static final String EC120_MSG = "no ad for continued play.";
	
	/**
	 * 广告返回码EC121: 因为mini view关闭广告
	 */
	public static final int EC121 = 121;
	/**
	 * 因为mini view关闭广告
	 */
	public static final String EC121_MSG = "no ad due to mini view.";
	
	/**
	 * 广告返回码EC122: 因为whyme视频关闭广告
	 */
	public static final int EC122 = 122;
	/**
	 * 因为whyme视频关闭广告
	 */
	public static final String EC122_MSG = "no ad due to WHYME VIDEO.";
	
	
	/**
	 * 循环播放的贴片，未到展示时机
	 */
	public static final int EC123 = 123;
	/**
	 * 无广告展示，未到播放循环展示广告时机
	 */
	public static final String EC123_MSG = "no ad for loop pre.";
	
	/**
	 * 广告返回码EC124: 因为广告循环了
	 */
	public static final int EC124 = 124;
	/**
	 * 广告循环了
	 */
	public static final String EC124_MSG = "no ad for loop.";
	
	/**
	 * 因为垂直视频关闭广告
	 */
	public static final int EC125 = 125;
	public static final String EC125_MSG = "no ad due to vertical video.";
	
	/**
	 * 因为app crash关闭广告
	 */
	public static final int EC126 = 126;
	public static final String EC126_MSG = "no ad due to app crash.";

	/**
	 * 因为用户关闭广告
	 */
	public static final int EC127 = 127;
	public static final String EC127_MSG = "no WJ due to user closed.";
	
	/**
	 * 银牌会员视频，SDK不展示广告
	 */
	public static final int EC128 = 128;
	public static final String EC128_MSG = "no ad due to silver config";
	
	/**
	 * 多机位视频，SDK不展示广告
	 */
	public static final int EC129 = 129;
	public static final String EC129_MSG = "no ad due to multi-camera video";
	
	/**
	 * 当前网络状态为蜂窝网络，且当前视频缓存不存在
	 */
	public static final int EC130 = 130;
	/**
	 * error message
	 */
	public static final String EC130_MSG = "network status is cellular, no ad due to no cache";
	/**
	 * Like EC130, EC131 falls to the default branch of isNoAdForStrategy and returns true.
	 */
	public static final int EC131 = 131;
	/**
	 * error message
	 */
	public static final String EC131_MSG = "network status is cellular, no ad due to closed";
	
	/**
	 * 当前网络状态为不可用，且当前视频缓存不存在
	 */
	public static final int EC132 = 132;
	/**
	 * error message
	 */
	public static final String EC132_MSG = "network status is unavailable, no ad due to no cache";
	
	public static final int EC133 = 133;
	/**
	 * error message
	 */
	public static final String EC133_MSG = "network status is unavailable, no ad due to closed";
	
	/**
	 * EC134 and EC135 concern anchor ads and, like the network codes, return true from
	 * isNoAdForStrategy.
	 */
	public static final int EC134 = 134;
	/**
	 * error message
	 */
	public static final String EC134_MSG = "not support anchor ad (sdk feature miss or config control)";
	
	public static final int EC135 = 135;
	/**
	 * error message
	 */
	public static final String EC135_MSG = "not support anchor ad for live video";
	
	/** 广告流场景(feeds): 低于视频广告最低展示数量,不返回广告 */
	public static final int EC141 = 141;
	/**
	 * error message
	 */
	public static final String EC141_MSG = "no ad due to minimum quantity limit of video-ad in feeds";
	
	/** 广告流场景(feeds): 视频广告展示频率不满足,不返回广告 */
	public static final int EC142 = 142;
	/**
	 * error message
	 */
	public static final String EC142_MSG = "no ad due to time frequency limit of video-ad in feeds";
	
	/** 播放器场景 - 该广告位不展示广告 */
	public static final int EC143 = 143;
	/**
	 * error message
	 */
	public static final String EC143_MSG = "no ad due to player scene.";
	
	
	/**
	 * 用户是VIP用户
	 */
	public static final int EC200 = 200;
	/**
	 * error message
	 */
	public static final String EC200_MSG = "User is vip.";
	
	/**
	 * 视频VID转化adid失败
	 */
	public static final int EC201 = 201;
	/**
	 * error msg
	 */
	public static final String EC201_MSG = "transform adid from video vid failed.";
	
	/**
	 * adid转化oid失败
	 */
	public static final int EC202 = 202;
	/**
	 * EC201 to EC205, the conversion, playback and timeout failures, all return false from
	 * isNoAdForStrategy.
	 */
	public static final String EC202_MSG = "transform oid from adid failed.";
	
	/**
	 * 由oid转化广告视频VID失败
	 */
	public static final int EC203 = 203;
	public static final String EC203_MSG = "transform ad video vid from oid failed.";
	
	/**
	 * 播放器播放广告失败
	 */
	public static final int EC204 = 204;
	public static final String EC204_MSG = "player played ad failed.";
	
	/**
	 * 广告请求超时，如五秒。
	 */
	public static final int EC205 = 205;
	public static final String EC205_MSG = "ad request is timeout, e.g. 5 seconds.";
	
	/**
	 * Frequency control.
	 */
	public static final int EC206 = 206;
	/**
	 * EC206 to EC210 are not in the switch, so frequency control and closed-ad codes count as
	 * strategy reasons.
	 */
	public static final String EC206_MSG = "Frequency control.";
	
	/**
	 * AD is closed by partner.
	 */
	public static final int EC207 = 207;
	public static final String EC207_MSG = "AD is closed by partner.";
	
	/**
	 * AD request is closed by user
	 */
	public static final int EC208 = 208;
	public static final String EC208_MSG = "AD request is closed by user.";
	
	/**
	 * 循环播放的贴片频控
	 */
	public static final int EC209 = 209;
	/**
	 * 循环播放的贴片频控说明
	 */
	public static final String EC209_MSG = "Loop pre ad frequency control.";
	
	/**
	 * 播放器连播返回码EC210: 因为广告连播了
	 */
	public static final int EC210 = 210;
	/**
	 * 广告连播了
	 */
	public static final String EC210_MSG = "no ad for continued play.";
	
	/**
	 * 广告图片或视频文件下载失败
	 */
	public static final int EC220 = 220;
	/**
	 * EC220 and EC221, the download failures, return false from isNoAdForStrategy, while EC222
	 * falls to the default and returns true.
	 */
	public static final String EC220_MSG = "Failed loading ad image or video failed.";
	
	/**
	 * AdSelector图片下载失败
	 */
	public static final int EC221 = 221;
	public static final String EC221_MSG = "Failed loading AdSelector images.";
	
	/**
	 * widget ad image is loading
	 */
	public static final int EC222 = 222;
	public static final String EC222_MSG = "widget ad image is loading";
	
	/**
	 * 用户是VIP用户，但是返回了广告
	 */
	public static final int EC230 = 230;
	/**
	 * 用户是VIP用户，但是返回了广告
	 */
	public static final String EC230_MSG = "User is vip with Ad.";
	
	/**
	 * 富媒体广告未Ping
	 */
	public static final int EC240 = 240;
	/**
	 * 富媒体广告未Ping
	 */
	public static final String EC240_MSG = "Richmedia is not pinged.";
	
	/**
	 * Super corner ad has no achor item
	 * 角标信息未返回
	 */
	public static final int EC252 = 252;
	/**
	 * Super corner ad has no achor item
	 * 角标信息说明
	 */
	public static final String EC252_MSG = "super corner ad has no achor item.";
	
	/**
	 * Super corner ad has no creative item
	 * 创意素材未返回
	 */
	public static final int EC253 = 253;
	/**
	 * Super corner ad has no creative item
	 * 创意素材未返回说明
	 */
	public static final String EC253_MSG = "super corner ad has no creative item.";
	
	/**
	 * Super corner ad with error creative item
	 * 创意素材错误
	 */
	public static final int EC254 = 254;
	/**
	 * Super corner ad with error creative item
	 * 创意素材错误说明
	 */
	public static final String EC254_MSG = "super corner ad with error creative item.";
	
	/**
	 * 广告请求被App取消
	 */
	public static final int EC300 = 300;
	/**
	 * 广告请求被App取消说明
	 */
	public static final String EC300_MSG = "ad request is canceled by app.";
	
	/**
	 * 广告未播放
	 */
	public static final int EC301 = 301;
	/**
	 * 广告未播放
	 */
	public static final String EC301_MSG = "ad not played.";

	/**
	 * 文件的md5不匹配
	 */
	public static final int EC401 = 401;
	/**
	 * 文件的md5不匹配
	 */
	public static final String EC401_MSG = "md5 does not match.";
	
	/**
	 * 解析广告接口的Xml失败
	 */
	public static final int EC402 = 402;
	public static final String EC402_MSG = "parse xml document failed.";

	/**
	 * 从服务端读取配置文件超时
	 */
	public static final int EC403 = 403;
	/**
	 * EC403, a config read timeout, is grouped with the parse failures in the second false block
	 * of isNoAdForStrategy.
	 */
	public static final String EC403_MSG = "timeout for read config file from server.";
	
	/**
	 * 广告请求成功，但因为xml解析等问题没有返回广告
	 */
	public static final int EC502 = 502;
	/**
	 * EC502 returns false from isNoAdForStrategy, so a successful request that yields no ad is not
	 * treated as a strategy decision.
	 */
	public static final String EC502_MSG = "ad request is successful, but no ad was returned due to problems such as xml parsing.";
	
	/**
	 * 因为网络连接问题导致广告请求不成功
	 */
	public static final int EC504 = 504;
	/**
	 * Network failure EC504 is in the first false block, alongside the request and download codes.
	 */
	public static final String EC504_MSG = "The ad request was unsuccessful due to network connectivity.";
	
	/**
	 * 因为 SDK 内部异常等，导致广告请求不成功
	 */
	public static final int EC505 = 505;
	/**
	 * EC505 internal errors also return false, so they are not reported as strategy decisions.
	 */
	public static final String EC505_MSG = "Something happened wrong internally.";
	
	/**
	 * 一天内广告的播放次数达到上限
	 */
	public static final int EC601 = 601;
	/**
	 * The 6xx frequency and duration codes fall to the default branch, so isNoAdForStrategy
	 * returns true for them.
	 */
	public static final String EC601_MSG = "Maximum ad play frequency per day reached.";
	
	/**
	 * 因同一广告间隔控制，没有合适的广告
	 */
	public static final int EC602 = 602;
	public static final String EC602_MSG = "No proper ad due to same ad interval control.";
	
	/**
	 * 距离上一次广告播放的时间小于最小播放间隔
	 */
	public static final int EC603 = 603;
	public static final String EC603_MSG = "Minimum ad play interval not reached.";
	
	/**
	 * 广告策略中MaxAdAmount的值为0
	 */
	public static final int EC604 = 604;
	public static final String EC604_MSG = "MaxAdAmount is 0.";
	
	/**
	 * 视频时长小于MinVideoDurationForAd，不返回广告
	 */
	public static final int EC605 = 605;
	public static final String EC605_MSG = "The duration of current video is shorter than the MinVideoDurationForAd.";
	
	/**
	 * Stays 0 after the no-argument constructor, and isNoAdForStrategy then returns true, since 0
	 * matches no case.
	 */
	private int code = 0;

	/**
	 * Message paired with code. The two-argument constructor stores whatever string is passed, and
	 * toString concatenates it as is, printing null for a null message.
	 */
	private String msg = "";

	/**
	 * Null until setSplashErrorCode is called; toString checks it to choose its format.
	 */
	private SplashReportCode splashErrorCode;

	public ErrorCode() {

	}

	/**
	 * Nothing checks that code and msg belong together. Passing EC230 with EC230_MSG is the
	 * pattern the shown callers use.
	 */
	public ErrorCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		// isNoAdForStrategy reads the code through this getter, so it sees whatever the
		// constructor stored.
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Returns null unless setSplashErrorCode has run on this instance.
	 */
	public SplashReportCode getSplashErrorCode() {
		return splashErrorCode;
	}

	/**
	 * 判断当前错误码是否属于策略原因导致的无广告
	 * @return 请求、下载、解析及转化类错误返回 false，其余返回 true
	 */
	public boolean isNoAdForStrategy() {
		int code = getCode();
		// Worked cases: EC205 (timeout) returns false, EC206 (frequency control) returns true, and
		// an unlisted code such as 999 returns true.
		switch (code) {
		case EC113:
		case EC300:
		case EC502:
		case EC220:
		case EC221:
		case EC504:
		case EC505:
			return false;
		case EC401:
		case EC402:
		case EC403:
		case EC201:
		case EC202:
		case EC203:
		case EC204:
		case EC205:
			return false;
		default:
			// Any code not listed counts as strategy, including every 1xx code except EC113 and
			// every 6xx code.
			return true;
		}
	}

	public void setSplashErrorCode(int code, String message) {
		// Replaces any splash code set earlier with a new one built from the arguments.
		splashErrorCode = new SplashReportCode(code, message);
	}

	@Override
	public String toString() {
		if (splashErrorCode == null) {
			// Without a splash code, EC230 with its message gives 230-User is vip with Ad.
			return code + "-" + msg;
		} else {
			// When a splash code is set, -s- followed by the splash code and its message is
			// appended after the base form.
			return code + "-" + msg + "-s-" + splashErrorCode.getCode() + "-" + splashErrorCode.getMessage();
		}
	}

}
