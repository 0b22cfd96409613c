/*
 * Groups the request names and endpoint URL prefixes that network code uses for home page, album,
 * column, search, ranking, live, personal center and status bar requests. RequestName holds
 * compile-time string constants, so their values are copied into callers when those are compiled.
 * CGIPrefix values are built by concatenation with a runtime call, so they are not compile-time
 * constants and are computed once, when CGIPrefix is first initialized; the domain in effect at
 * that moment is kept from then on.
 */
package com.tencent.qqlivetv.dataparse;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public interface UrlConstants {

    /**
     * Name strings for request kinds, each the lowercase form of its constant name except
     * REQUEST_LANMU_DETAIL.
     */
    interface RequestName {
        String REQUEST_CHANNEL_DATA = "request_channel_data";
        String REQUEST_CHANNEL_FEED_DATA = "request_channel_feed_data";
        String REQUEST_COVER_DETAIL = "request_cover_detail";
        String REQUEST_LANMU_COVER_LIST = "request_lanmu_cover_list";
        String REQUEST_GROUP_DATA = "request_group_data";
        String REQUEST_COVER_VIDEO_LIST = "request_cover_video_list";
        String REQUEST_SEARCH_RESULT = "request_search_result";
        String REQUEST_SINGLE_HOT_LIST = "request_single_hot_list";
        String REQUEST_CHANNEL_DATA_SOURCES = "request_channel_data_sources";
        String REQUEST_CHANNEL_DATA_SOURCES_FOR_PROVIDER = "request_channel_data_sources_for_provider";
        String REQUEST_HOT_LIST = "request_hot_list";
        String REQUEST_SEARCH_RESULT_CARD_DATA = "request_search_result_card_data";
        String REQUEST_CHANNEL_DATA_FOR_PROVIDER = "request_channel_data_for_provider";
        String REQUEST_LIVE_CARD_DATA = "request_live_card_data";
        String REQUEST_SEARCH_ASSOCIATION = "request_search_association";
        String REQUEST_CARD_DATA = "request_card_data";
        String REQUEST_STATUS_BAR = "request_status_bar";
        String REQUEST_SINGLE_HOT_LIST_CARD_DATA = "request_single_hot_list_card_data";
        String REQUEST_COVER_DETAIL_LIST = "request_cover_detail_list";
        String REQUEST_PERSONAL_CENTER = "request_personal_center";

        /**
         * Holds the same value as REQUEST_LANMU_COVER_LIST, so a check by value cannot tell the
         * two names apart.
         */
        String REQUEST_LANMU_DETAIL = "request_lanmu_cover_list";
    }

    /**
     * Each prefix is https on the config provider's domain; those ending in a slash expect a path
     * appended, and those ending in an equals sign expect a query value such as ids, a search word
     * or a Q-UA string.
     */
    interface CGIPrefix {
        String URL_CHANNEL = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/homepages/v1/navigation";
        String URL_CHANNEL_DATA_SOURCES = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/homepages/v1/";
        String URL_COVER_DETAIL = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/albums/v1/";
        /**
         * The caller appends the cids value; nothing here encodes it.
         */
        String URL_COVER_DETAIL_LIST = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/albums/v1/batch/infos?cids=";

        String URL_LANMU_COVER_LIST = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/columns/v1/";

        /**
         * Same text as URL_LANMU_COVER_LIST; URL_COVER_DETAIL and URL_COVER_VIDEO_LIST likewise
         * match each other.
         */
        String URL_LANMU_DETAIL = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/columns/v1/";
        String URL_COVER_VIDEO_LIST = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/albums/v1/";
        String URL_SEARCH_ASSOCIATION = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/search/v1/suggest?query=";

        String URL_SEARCH_RESULT = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/search/v1/channel/";

        String URL_HOT_LIST_RESULT = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/ranks/v1/types/";
        String URL_SINGLE_HOT_LIST_RESULT = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/ranks/v1/";
        String URL_CHANNELS_FOR_PROVIDER =  "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/launchers/v1/";
        String URL_LIVE_PREFIX = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/match/v1/";
        /**
         * The full list endpoint, while URL_LIVE_PREFIX is the same path without list, for
         * appending other segments.
         */
        String URL_LIVE_CHANNEL = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/i-tvbin/api/match/v1/list";

        String URL_PERSONAL_CENTER ="https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/trpc.kt_st_paysvr.pay_module_miscellaneous.Minipay/UserCenter";
        String URL_BENCHI_VIP_GIFT_NOTIFY = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "//trpc.kt_st_platform.vip_act.Activity/PopUpWindow?Q-UA=";
        String URL_BENCHI_VIP_GIFT = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "//trpc.kt_st_platform.vip_act.Pay/VipGift?Q-UA=";
        /**
         * Unlike the others, takes its domain from HttpUrlHelper.getOttDomain() and already fixes
         * page=HOMEPAGE, leaving only Q-UA to append.
         */
        String URL_STATUS_BAR = "https://" + HttpUrlHelper.getOttDomain() + "/ss-tvbin/pay/status_line?page=HOMEPAGE&Q-UA=";
        String URL_CARD_PAGE_URL = "https://" + VideoServiceLocator.getConfigProvider().getDomain()
                + "/trpc.kt_st_platform.homepage_api.HomepageApiHTTP/PageRequest?Q-UA=";
    }
}
