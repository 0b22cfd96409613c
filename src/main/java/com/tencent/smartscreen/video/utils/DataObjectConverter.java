/*
 * Converts between the public API data objects (the KT* classes, ErrorInfo, ExtraInfo,
 * QueryResult) and the internal account, follow, history and VIP models. Each converter returns
 * null for null input and copies fields one by one, renaming them, turning booleans into 0/1 ints,
 * and turning numbers into strings and back. History and follow objects share the common video
 * fields through copyVideoInfo, and toHistoryInfo also reads the local history store to fill two
 * fields the API object lacks. VIP conversion filters out two bid pairs and adds a display name, a
 * subtitle icon and level details.
 */
package com.tencent.smartscreen.video.utils;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.vip.NbaMaterial;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.account.vip.VipCurrentMaterial;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.api.ErrorInfo;
import com.tencent.smartscreen.video.api.ExtraInfo;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTFollowInfo;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.KTTagImage;
import com.tencent.smartscreen.video.api.KTVideoInfo;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.data.bo.OttTagImage;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.data.po.VideoInfo;
import com.tencent.smartscreen.video.history.HistoryManagerHelper;

import java.util.ArrayList;
import java.util.List;

public class DataObjectConverter {

    /**
     * Copies field for field into AccountInfo, renaming only isExpired to expired. toKTAccountInfo
     * is the exact reverse.
     */
    public static AccountInfo toAccount(KTAccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }

        AccountInfo account = new AccountInfo();
        account.nickname = accountInfo.nickname;
        account.avatar = accountInfo.avatar;
        account.loginType = accountInfo.loginType;
        account.accessToken = accountInfo.accessToken;
        account.vUserId = accountInfo.vUserId;
        account.vuSession = accountInfo.vuSession;
        account.openId = accountInfo.openId;
        account.appId = accountInfo.appId;
        account.expired = accountInfo.isExpired;
        return account;
    }

    public static KTAccountInfo toKTAccountInfo(AccountInfo account) {
        if (account == null) {
            return null;
        }

        KTAccountInfo accountInfo = new KTAccountInfo();
        accountInfo.nickname = account.nickname;
        accountInfo.avatar = account.avatar;
        accountInfo.loginType = account.loginType;
        accountInfo.accessToken = account.accessToken;
        accountInfo.vUserId = account.vUserId;
        accountInfo.vuSession = account.vuSession;
        accountInfo.openId = account.openId;
        accountInfo.appId = account.appId;
        accountInfo.isExpired = account.expired;
        return accountInfo;
    }

    public static FollowInfo toFollowInfo(KTFollowInfo followInfo) {
        if (followInfo == null) {
            return null;
        }

        FollowInfo videoInfo = new FollowInfo();
        videoInfo.cCoverId = followInfo.coverId;
        videoInfo.cTitle = followInfo.coverTitle;
        videoInfo.vVid = followInfo.videoId;
        videoInfo.vTitle = followInfo.videoTitle;
        videoInfo.viewTime = followInfo.followTime;
        // The internal model stores the subscription flag as 1 or 0.
        videoInfo.hasSubscribed = followInfo.hasSubscribed ? 1 : 0;
        return videoInfo;
    }

    /**
     * Reverses toFollowInfo, but the common video fields go through copyVideoInfo, so more fields
     * are copied than toFollowInfo writes. Only hasSubscribed == 1 maps to true; any other value
     * gives false.
     */
    public static KTFollowInfo toKTFollowInfo(FollowInfo followInfo) {
        if (followInfo == null) {
            return null;
        }

        KTFollowInfo accountInfo = new KTFollowInfo();
        copyVideoInfo(accountInfo, followInfo);
        accountInfo.followTime = followInfo.viewTime;
        accountInfo.hasSubscribed = followInfo.hasSubscribed == 1;
        return accountInfo;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null elements are skipped, so a
     * list of only nulls gives an empty list. The per-item mapping repeats toFollowInfo and must
     * be kept in step with it.
     */
    public static List<FollowInfo> toFollowInfoList(List<KTFollowInfo> followInfoList) {
        if (followInfoList == null || followInfoList.isEmpty()) {
            return null;
        }

        List<FollowInfo> result = new ArrayList<>();
        for (KTFollowInfo followInfo : followInfoList) {
            if (followInfo == null) {
                continue;
            }

            FollowInfo videoInfo = new FollowInfo();
            videoInfo.cCoverId = followInfo.coverId;
            videoInfo.cTitle = followInfo.coverTitle;
            videoInfo.vVid = followInfo.videoId;
            videoInfo.vTitle = followInfo.videoTitle;
            videoInfo.viewTime = followInfo.followTime;
            videoInfo.hasSubscribed = followInfo.hasSubscribed ? 1 : 0;
            result.add(videoInfo);
        }
        return result;
    }

    /**
     * Returns nba.nbaIcon for vipBid 3002 and nba.snbaIcon for 3003, both only when bidType is 10.
     * Every other case, including missing material, gives an empty string.
     */
    private static String getVipSubtitle(VipInfo vipInfo) {
        if (vipInfo == null) {
            return "";
        }

        NbaMaterial nba = vipInfo.nbaMaterial;
        if (nba == null) {
            return "";
        }

        if (vipInfo.bidType != 10) {
            return "";
        }

        if (vipInfo.vipBid == 3002) {
            return nba.nbaIcon;
        }

        if (vipInfo.vipBid == 3003) {
            return nba.snbaIcon;
        }

        return "";
    }

    /**
     * Returns null when the VIP entry has no current material. Otherwise it copies the material,
     * with vipIcon becoming iconUrl.
     */
    private static ExtraInfo toVipDetail(VipInfo vipInfo) {
        if (vipInfo == null) {
            return null;
        }

        VipCurrentMaterial current = vipInfo.currentMaterial;
        if (current == null) {
            return null;
        }

        ExtraInfo purchaseDetail = new ExtraInfo();
        purchaseDetail.level = current.level;
        purchaseDetail.name = current.name;
        purchaseDetail.shortName = current.shortName;
        purchaseDetail.score = current.score;
        purchaseDetail.nextScore = current.nextScore;
        purchaseDetail.card = current.card;
        purchaseDetail.medal = current.medal;
        purchaseDetail.expiredMedal = current.expiredMedal;
        purchaseDetail.iconUrl = current.vipIcon;
        purchaseDetail.expiredIcon = current.expiredIcon;
        return purchaseDetail;
    }

    public static HistoryInfo toHistoryInfo(KTHistoryInfo historyInfo) {
        if (historyInfo == null) {
            return null;
        }

        HistoryInfo videoInfo = new HistoryInfo();
        videoInfo.cCoverId = historyInfo.coverId;
        videoInfo.cTitle = historyInfo.coverTitle;
        videoInfo.cSecondTitle = historyInfo.coverSubTitle;
        videoInfo.cType = historyInfo.coverType;
        videoInfo.tvImgtag = historyInfo.coverImgTag;
        // The vertical image goes to cPicUrl and the horizontal one to cPic3Url, and copyVideoInfo
        // maps them back the same way.
        videoInfo.cPicUrl = historyInfo.coverVImage;
        videoInfo.cPic3Url = historyInfo.coverHImage;
        videoInfo.vVid = historyInfo.videoId;
        videoInfo.vTitle = historyInfo.videoTitle;
        videoInfo.vImgtag = historyInfo.videoImgTag;
        // Duration and position are stored as decimal strings, which copyVideoInfo and
        // toKTHistoryInfo parse back.
        videoInfo.vTl = String.valueOf(historyInfo.videoDuration);
        videoInfo.vTime = String.valueOf(historyInfo.historyPosition);
        videoInfo.viewTime = historyInfo.historyTime;
        videoInfo.cEpisode = historyInfo.episodeIndex;
        videoInfo.cEpNum = historyInfo.episodeTotal;
        videoInfo.episodeUpdated = historyInfo.episodeUpdated;
        videoInfo.cPublishDate = historyInfo.coverPublishDate;

        videoInfo.score = historyInfo.score;
        videoInfo.operate = historyInfo.operate;
        videoInfo.ottTags = toOttTagImages(historyInfo.tagImageList);

        // historyInfo中缺少pid 和 columnid, 用videoInfo补齐
        VideoInfo videoInfoById = HistoryManagerHelper.getHistoryById(videoInfo.cCoverId, videoInfo.vVid);
        if (videoInfoById != null) {
            videoInfo.pid = videoInfoById.pid;
            videoInfo.columnid = videoInfoById.columnid;
        }
        return videoInfo;
    }

    public static KTHistoryInfo toKTHistoryInfo(HistoryInfo historyInfo) {
        if (historyInfo == null) {
            return null;
        }

        KTHistoryInfo historyInfoDTO = new KTHistoryInfo();
        // Shared video fields are copied first, then the history-only ones. copyVideoInfo never
        // sets historyPosition or historyTime.
        copyVideoInfo(historyInfoDTO, historyInfo);
        historyInfoDTO.episodeIndex = historyInfo.cEpisode;
        try {
            // An empty or non-numeric vTime leaves historyPosition at its default, and the parse
            // error is only logged.
            if (!TextUtils.isEmpty(historyInfo.vTime)) {
                historyInfoDTO.historyPosition = Long.parseLong(historyInfo.vTime);
            }
        } catch (NumberFormatException e) {
            KTLog.printStackTrace(e);
        }
        historyInfoDTO.historyTime = historyInfo.viewTime;

        // The log string is built only when debug logging is on.
        if (DebugConfig.debugEnabled) {
            KTLog.d("DataObjectConverter", "videoInfoToHistoryInfoDTO coverId=" + historyInfoDTO.coverId
                    + ", vVid=" + historyInfoDTO.videoId
                    + ", cTitle=" + historyInfoDTO.coverTitle
                    + ", cType=" + historyInfoDTO.coverType
                    + ", publishDate=" + historyInfoDTO.coverPublishDate
                    + ", episodeUpdated=" + historyInfoDTO.episodeUpdated
                    + ", score=" + historyInfoDTO.score
                    + ", storeType=" + historyInfo.storeType);
        }
        return historyInfoDTO;
    }

    /**
     * Copies only code and message into an ErrorInfo.
     */
    public static ErrorInfo toVipProduct(VipAccountInfo productInfo) {
        if (productInfo == null) {
            return null;
        }

        ErrorInfo product = new ErrorInfo();
        product.code = productInfo.code;
        product.message = productInfo.message;
        return product;
    }

    /**
     * Follows the same null handling as toFollowInfoList: null for null or empty input, with null
     * elements skipped.
     */
    private static List<OttTagImage> toOttTagImages(List<KTTagImage> tagImages) {
        if (tagImages == null || tagImages.isEmpty()) {
            return null;
        }

        List<OttTagImage> ottTagImages = new ArrayList<>();
        for (KTTagImage tagImage : tagImages) {
            if (tagImage == null) {
                continue;
            }

            OttTagImage image = new OttTagImage();
            image.tagId = tagImage.tagId;
            image.strPicUrl = tagImage.imageUrl;
            image.width = tagImage.width;
            image.height = tagImage.height;
            image.tagPosition = tagImage.tagPosition;
            ottTagImages.add(image);
        }
        return ottTagImages;
    }

    /**
     * The first parameter is the target and the second is the source. Returns without change if
     * either is null.
     */
    private static void copyVideoInfo(KTVideoInfo videoInfo, VideoInfo videoInfoDTO) {
        if (videoInfo == null || videoInfoDTO == null) {
            return;
        }

        videoInfo.coverId = videoInfoDTO.cCoverId;
        videoInfo.coverTitle = videoInfoDTO.cTitle;
        videoInfo.coverSubTitle = videoInfoDTO.cSecondTitle;
        videoInfo.coverImgTag = videoInfoDTO.tvImgtag;
        videoInfo.coverHImage = videoInfoDTO.cPic3Url;
        videoInfo.coverVImage = videoInfoDTO.cPicUrl;
        videoInfo.coverPublishDate = videoInfoDTO.cPublishDate;
        videoInfo.episodeTotal = videoInfoDTO.cEpNum;
        videoInfo.coverOutSiteEpisode = videoInfoDTO.cOutsiteEpisode;
        videoInfo.coverType = videoInfoDTO.cType;
        videoInfo.videoId = videoInfoDTO.vVid;
        videoInfo.videoTitle = videoInfoDTO.vTitle;
        videoInfo.videoImgTag = videoInfoDTO.vImgtag;
        try {
            // An empty or non-numeric vTl leaves videoDuration unchanged, and the error is only
            // logged.
            if (!TextUtils.isEmpty(videoInfoDTO.vTl)) {
                videoInfo.videoDuration = Long.parseLong(videoInfoDTO.vTl);
            }
        } catch (NumberFormatException e) {
            KTLog.printStackTrace(e);
        }

        videoInfo.score = videoInfoDTO.score;
        videoInfo.episodeUpdated = videoInfoDTO.episodeUpdated;
        // tagImageList is replaced only when the source has tags; with none, whatever the target
        // already holds is kept. Null tag entries are skipped.
        if (videoInfoDTO.ottTags != null && !videoInfoDTO.ottTags.isEmpty()) {
            videoInfo.tagImageList = new ArrayList<>();
            for (OttTagImage image : videoInfoDTO.ottTags) {
                if (image == null) {
                    continue;
                }

                KTTagImage tagImage = new KTTagImage();
                tagImage.imageUrl = image.strPicUrl;
                tagImage.tagId = image.tagId;
                tagImage.tagPosition = image.tagPosition;
                tagImage.width = image.width;
                tagImage.height = image.height;
                videoInfo.tagImageList.add(tagImage);
            }
        }
    }

    public static QueryResult toVipPurchaseInfo(VipInfo vipInfo) {
        if (vipInfo == null) {
            return null;
        }

        // Entries with the pair (1, 3) or (2, 4) are dropped entirely, so the caller gets null for
        // them just as for null input. getVipTypeName is therefore never asked for those two names
        // from here.
        if (isSpecialVipType(vipInfo.bidType, vipInfo.vipBid)) {
            return null;
        }

        QueryResult purchaseInfo = new QueryResult();
        purchaseInfo.typeName = getVipTypeName(vipInfo.bidType, vipInfo.vipBid);
        purchaseInfo.bidType = vipInfo.bidType;
        purchaseInfo.vipBid = vipInfo.vipBid;
        purchaseInfo.startS = vipInfo.startS;
        purchaseInfo.endS = vipInfo.endS;
        purchaseInfo.vip = vipInfo.isVip;
        // Expired means opened at some point but not currently VIP. isOpened true with isVip false
        // gives true, while a never-opened entry gives false.
        purchaseInfo.isExpired = vipInfo.isOpened && !vipInfo.isVip; // 未开通才提示
        purchaseInfo.subtitle = getVipSubtitle(vipInfo);
        purchaseInfo.extraInfo = toVipDetail(vipInfo);
        return purchaseInfo;
    }

    private static boolean isSpecialVipType(int bidType, int vipType) {
        return (bidType == 1 && vipType == 3) || (bidType == 2 && vipType == 4);
    }

    /**
     * Maps the six listed (bidType, vipBid) pairs to display names. Any other pair, including the
     * right numbers in swapped positions, gives an empty string.
     */
    public static String getVipTypeName(int bidType, int vipType) {
        if (bidType == 0 && vipType == 0) {
            return "腾讯视频会员";
        } else if (bidType == 1 && vipType == 3) {
            return "企鹅影院";
        } else if (bidType == 2 && vipType == 4) {
            return "鼎级剧场";
        } else if (bidType == 888 && vipType == 38) {
            return "超级影视会员";
        } else if (bidType == 10 && vipType ==  3002) {
            return "NBA普通会员";
        } else if (bidType == 10 && vipType ==  3003) {
            return "NBA超级会员";
        }
        return "";
    }
}
