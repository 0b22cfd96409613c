/*
 * Enum-like table of 17 command constants, each pairing a display name with a numeric command
 * code. The private constructor stores both and places the instance in a static array at its
 * index, and toString yields the name.
 */
package com.tencent.qqlive.modules.jce;

import java.io.Serializable;

public final  class QQVideoJCECmd implements Serializable {

	/**
	 * Indexes 0 to 16 follow declaration order, not code order: index 10 holds code 59987, while
	 * index 11 holds the lower 59986.
	 */
	private static QQVideoJCECmd[] VALUES = new QQVideoJCECmd[17];
	
	public static final QQVideoJCECmd ST_GUID_GET = new QQVideoJCECmd(0,57728,"StGuidGet" );
	
	public static final QQVideoJCECmd CHANNEL_LIST = new QQVideoJCECmd(1,59538,"ChannelList");

	public static final QQVideoJCECmd FEED_LIST = new QQVideoJCECmd(2,65094,"FeedList");
	
	public static final QQVideoJCECmd SEARCH = new QQVideoJCECmd(3,65097,"Search");
	
	public static final QQVideoJCECmd SEARCH_SMART = new QQVideoJCECmd(4,65098,"SearchSmart");
	
	public static final QQVideoJCECmd VIDEO_DETAILS = new QQVideoJCECmd(5,65160,"VideoDetails");
	
	public static final QQVideoJCECmd DETAIL_VIDEO_LIST = new QQVideoJCECmd(6,65161,"DetailVideoList");
		
	public static final QQVideoJCECmd DETAIL_COVER_LIST = new QQVideoJCECmd(7,65162,"DetailCoverList");

	public static final QQVideoJCECmd SECONDARY_FEED_LIST = new QQVideoJCECmd(8,65231,"SecondaryFeedList");
	
	public static final QQVideoJCECmd GET_CLOUD_BUCKET_CONFIG = new QQVideoJCECmd(9,63482,"GetCloudBucketConfig");
	
	public static final QQVideoJCECmd NEW_REFRESH_TOKEN= new QQVideoJCECmd(10,59987,"NewRefreshToken");
	
	public static final QQVideoJCECmd NEW_LOGIN= new QQVideoJCECmd(11,59986,"NewLogin");
	
	public static final QQVideoJCECmd NEW_LOGOUT= new QQVideoJCECmd(12,59988,"NewLogout");
	
	public static final QQVideoJCECmd VIP_USER_INFO= new QQVideoJCECmd(13,59567,"VipUserInfo");
	
	public static final QQVideoJCECmd APP_UPDATE= new QQVideoJCECmd(14,60214,"AppUpdate");
	
	public static final QQVideoJCECmd NAC= new QQVideoJCECmd(15,59703,"NAC");
	
	public static final QQVideoJCECmd CHANNEL_DATA = new QQVideoJCECmd(16,59539,"ChannelData");
	

	// Implements toString()
	@Override
	public String toString() {
		return name;
	}

	// Private name
	private String name = new String();

	// Private value
	private int cmdCode;

	// Private Constructor
	private QQVideoJCECmd(int index,int val, String n) {
		name = n;
		cmdCode = val;
		// Runs during static initialization, so the array field must precede the constants to
		// exist here. An index of 17 or more would throw.
		VALUES[index]=this;
	}

}
