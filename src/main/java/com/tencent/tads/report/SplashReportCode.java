/*
 * Holds an integer code with its message and defines a catalogue of public constants for splash
 * and other ad reporting. Most codes have a matching message constant, named the same way with
 * Message in place of Code, and callers pass both into the constructor. Codes fall into numeric
 * bands: small values from 1 to 44, values from 1050 to 1872, and five-digit values from 20001 up.
 * Some five-digit codes have no message constant.
 */
package com.tencent.tads.report;

/**
 * 开屏日志上报错误码
 */

public class SplashReportCode {
    /**
     * The only constructor always overwrites these initial values; a null message passed in is
     * stored as it is.
     */
    private int code = 0;
    private String message = "";

    /**
     * No check is made that the code and message belong together; any int and any string are
     * accepted.
     */
    public SplashReportCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 1151 to 1157 cover the CPM real-time request and the end of order selection; the 1150 start
     * code is declared further down.
     */
    public static final int cpmRealTimeSuccessCode = 1151;
    public static final String cpmRealTimeSuccessMessage = "cpm real time request success and order is not an empty order.";

    public static final int cpmRealTimeFailedCode = 1152;
    public static final String cpmRealTimeFailedMessage = "cpm real time request failed.";

    public static final int cpmRealTimeEmptyOrderCode = 1153;
    public static final String cpmRealTimeEmptyOrderMessage = "cpm real time request success but order is an empty order.";

    public static final int cpmRealTimeInvalidResponseCode = 1154;
    public static final String cpmRealTimeInvalidResponseMessage = "cpm real time request success but the response is not valid.";

    public static final int selectOrderCompleteCode = 1155;
    public static final String selectOrderCompleteMessage = "select order complete.";

    public static final int frequencyLimitCode = 1156;
    public static final String frequencyLimitMessage = "no order can be play because of frequency limit.";

    public static final int localOrderListNotFoundCode = 1157;
    public static final String localOrderListNotFoundMessage = "cpm real time request success but local order list not found.";

    /**
     * 1160 to 1165 follow the real-time material request, download and decode steps; 1166 to 1169
     * continue the series later in the class.
     */
    public static final int realTimeRequestSuccessCode = 1160;
    public static final String realTimeRequestSuccessMessage = "real time request success";

    public static final int realTimeMaterialEnoughCode = 1161;
    public static final String realTimeMaterialEnoughMessage = "real time material, time enough";

    public static final int realTimeMaterialDownloadStartCode = 1162;
    public static final String realTimeMaterialDownloadStartMessage = "Real time material start download .";

    public static final int realTimeMaterialDownloadFailCode = 1163;
    public static final String realTimeMaterialDownloadFailMessage = "Real time material download fail.";

    public static final int realTimeMaterialDecodeSuccessCode = 1164;
    public static final String realTimeMaterialDecodeSuccessMessage = "Real time material decode suc.";

    public static final int realTimeMaterialDecodeFailCode = 1165;
    public static final String realTimeMaterialDecodeFailMessage = "Real time material decode fail.";

    /**
     * 1050 to 1058 report preload results for the order index, configuration and each creative
     * type.
     */
    public static final int preLoadNetworkSuccessCode = 1050;
    public static final String preLoadNetworkSuccessMessage = "splash pre load network success.";

    public static final int splashOrderIndexPreLoadCode = 1051;
    public static final String splashOrderIndexPreLoadMessage = "splash order index pre load network fialed.";

    public static final int splashOrderIndexWriteErrorCode = 1052;
    public static final String splashOrderIndexWriteErrorMessage = "splash order index write to disk error.";

    public static final int splashClosedByConfigCode = 1053;
    public static final String splashClosedByConfigMessage = "splash is closed by configuration.";

    public static final int creativePreloadSuccessCode = 1054;
    public static final String creativePreloadSuccessMessage = "creative preload success.";

    public static final int preLoadImageInvalidCode = 1055;
    public static final String preLoadImageInvalidMessage = "splash image is invalid on preload.";

    public static final int preLoadVideoVidErrorCode = 1056;
    public static final String preLoadVideoVidErrorMessage = "splash video vid convert to video error when preload.";

    public static final int preLoadVideoInvalidCode = 1057;
    public static final String preLoadVideoInvalidMessage = "splash video is invalid on preload.";

    public static final int preLoadH5InvalidCode = 1058;
    public static final String preLoadH5InvalidMessage = "splash h5 is invalid on preload.";

    /**
     * Constants are not declared in numeric order, so search the whole class before choosing a new
     * code value to avoid a duplicate.
     */
    public static final int startSelectOrderCode = 1150;
    public static final String startSelectOrderMessage = "start select order.";

    /**
     * 1100 to 1103 concern the order index and looking up an order by uoid.
     */
    public static final int orderIndexInvalidCode = 1100;
    public static final String orderIndexInvalidMessage = "splash order index is invalid.";

    public static final int orderIndexNotFoundCode = 1101;
    public static final String orderIndexNotFoundMessage = "no splash order index found.";

    public static final int orderNotFoundByUoidCode = 1103;
    public static final String orderNotFoundByUoidMessage = "order not found by uoid in order map.";

    /**
     * These four close the real-time material series begun at 1160: download success, too little
     * time left, cache use and all finished.
     */
    public static final int realTimeMaterialDownloadSuccessCode = 1166;
    public static final String realTimeMaterialDownloadSuccessMessage = "Real time material download success.";

    public static final int realTimeMaterialTimeLeftNotEnoughCode = 1167;
    public static final String realTimeMaterialTimeLeftNotEnoughMessage = "Real time material download time left not enough.";

    public static final int realTimeMaterialCachedCode = 1168;
    public static final String realTimeMaterialCachedMessage = "Real time material use cached material";

    public static final int realTimeMaterialAllFinishCode = 1169;
    public static final String realTimeMaterialAllFinishMessage = "All real time material download Finish.";

    /**
     * 1200 and 1201 cover missing or invalid resources once an order is selected; the 1250 series
     * that follows covers video and H5 files that cannot play.
     */
    public static final int resourceNotFoundCode = 1200;
    public static final String resourceNotFoundMessage = "resource not found.";

    public static final int splashImageInvalidAfterOrderCode = 1201;
    public static final String splashImageInvalidAfterOrderMessage = "splash image is invalid after order selected.";

    public static final int splashVideoFileNotFoundCode = 1250;
    public static final String splashVideoFileNotFoundMessage = "splash video file not found.";

    public static final int splashVideoMd5ErrorCode = 1251;
    public static final String splashVideoMd5ErrorMessage = "splash video md5 error.";

    public static final int splashVideoLowCapacityCode = 1252;
    public static final String splashVideoLowCapacityMessage = "splash video cannot play, due to device's capacity is low.";

    public static final int splashH5ZipNotFoundCode = 1253;
    public static final String splashH5ZipNotFoundMessage = "splash H5 zip file not found.";

    public static final int splashH5Md5ErrorCode = 1254;
    public static final String splashH5Md5ErrorMessage = "splash H5 md5 error or index.html not found.";

    public static final int splashH5LowCapacityCode = 1255;
    public static final String splashH5LowCapacityMessage = "splash H5 cannot play, due to device's capacity is low.";

    public static final int splashH5ViewCreateErrorCode = 1256;
    public static final String splashH5ViewCreateErrorMessage = "splash H5 cannot play, due to view create error.";

    public static final int splashVideoDecodeErrorCode = 1257;
    public static final String splashVideoDecodeErrorMessage = "splash video play error, due to decode error.";

    /**
     * 1350 to 1359 record playback and user actions, including the landing page and the open-app
     * dialog; 1381 reports a dynamic engine run error.
     */
    public static final int splashWillPlayCode = 1350;
    public static final String splashWillPlayMessage = "splash ad will play.";

    public static final int landingPageOpenedCode = 1351;
    public static final String landingPageOpenedMessage = "ad landing page opened.";

    public static final int splashSkipClickedCode = 1352;
    public static final String splashSkipClickedMessage = "splash skip button clicked by user.";

    public static final int splashFinishedNotClickedCode = 1353;
    public static final String splashFinishedNotClickedMessage = "splash finished without being clicked.";

    public static final int landingPageClosedCode = 1354;
    public static final String landingPageClosedMessage = "ad landing page closed.";

    public static final int thirdPartyReportErrorCode = 1355;
    public static final String thirdPartyReportErrorMessage = "third party report error.";

    public static final int openAppConfirmClickedCode = 1356;
    public static final String openAppConfirmClickedMessage = "open app dialog confirm clicked.";

    public static final int openAppCancelClickedCode = 1357;
    public static final String openAppCancelClickedMessage = "open app dialog cancel clicked.";

    public static final int openAppFailedOpenH5Code = 1358;
    public static final String openAppFailedOpenH5Message = "open app failed, open H5.";

    public static final int openAppDialogTimeoutCode = 1359;
    public static final String openAppDialogTimeoutMessage = "open app dialog timeout.";

    public static final int dynamicEngineRunErrorCode = 1381;
    public static final String dynamicEngineRunErrorMessage = "Dynamic engine run error.";

    /**
     * 1450 marks the SDK being called, and 1500 and 1501 record two kinds of loss.
     */
    public static final int splashSdkCalledCode = 1450;
    public static final String splashSdkCalledMessage = "splash sdk is called.";

    public static final int appLossCode = 1500;
    public static final String appLossMessage = "App loss.";

    public static final int coldHotStrategyLossCode = 1501;
    public static final String coldHotStrategyLossMessage = "Cold hot strategy loss.";

    /**
     * 1861 to 1872 trace the dynamic engine and dynamic view from init, through creation and
     * rendering, to JS failure.
     */
    public static final int dynamicEngineStartInitCode = 1861;
    public static final String dynamicEngineStartInitMessage = "Dynamic engine start init.";

    public static final int dynamicEngineInitSuccessCode = 1862;
    public static final String dynamicEngineInitSuccessMessage = "Dynamic engine init success.";

    public static final int dynamicEngineInitFailCode = 1863;
    public static final String dynamicEngineInitFailMessage = "Dynamic engine init fail.";

    public static final int dynamicEngineNotReadyCode = 1864;
    public static final String dynamicEngineNotReadyMessage = "Dynamic engine not ready.";

    public static final int dynamicViewStartCreateCode = 1865;
    public static final String dynamicViewStartCreateMessage = "Dynamic view start create.";

    public static final int dynamicViewCreateFailCode = 1866;
    public static final String dynamicViewCreateFailMessage = "Dynamic view create fail.";

    public static final int dynamicViewCreateSuccessCode = 1867;
    public static final String dynamicViewCreateSuccessMessage = "Dynamic view create success.";

    public static final int dynamicViewRenderFinishCode = 1868;
    public static final String dynamicViewRenderFinishMessage = "Dynamic view render finish.";

    public static final int dynamicViewMosaicLoadSuccessCode = 1869;
    public static final String dynamicViewMosaicLoadSuccessMessage = "Dynamic view mosaic so load success.";

    public static final int dynamicViewMosaicLoadFailCode = 1870;
    public static final String dynamicViewMosaicLoadFailMessage = "Dynamic view mosaic so load failed.";

    public static final int startShowDynamicAdCode =1871;
    public static final String startShowDynamicAdMessage = "start show dynamic ad";

    public static final int jsRunFailCode =1872;
    public static final String jsRunFailMessage = "js run fail.";

    /**
     * The small values 1 to 44 cover runtime file checks, caching and preload renames. They
     * overlap none of the four- or five-digit codes in this class.
     */
    public static final int runtimeImageMd5ErrorCode = 1;
    public static final String runtimeImageMd5ErrorMessage = "runtime image md5 check error.";

    public static final int runtimeVideoMd5ErrorCode = 2;
    public static final String runtimeVideoMd5ErrorMessage = "runtime video md5 check error.";

    public static final int runtimeH5Md5ErrorCode = 3;
    public static final String runtimeH5Md5ErrorMessage = "runtime H5 md5 check error.";

    /**
     * 4, 5 and the later 42 describe how caching an order by Parcelable and by Serializable turned
     * out.
     */
    public static final int cacheParcelableErrorCode = 4;
    public static final String cacheParcelableErrorMessage = "cache order with Parcelable error but Seializable success.";

    public static final int cacheParcelableValidateErrorCode = 5;
    public static final String cacheParcelableValidateErrorMessage = "cache order with Parcelable validate error but Seializable success.";

    public static final int videoPreloadRenameErrorCode = 6;
    public static final String videoPreloadRenameErrorMessage = "video preload rename file error.";

    public static final int h5PreloadRenameErrorCode = 7;
    public static final String h5PreloadRenameErrorMessage = "H5 preload rename file error.";

    public static final int imagePreloadRenameErrorCode = 8;
    public static final String imagePreloadRenameErrorMessage = "image preload rename file error.";

    public static final int h5UnzipFailedCode = 9;
    public static final String h5UnzipFailedMessage = "H5 splash cannot play, due to unzip failed.";

    /**
     * 20 to 23 concern YG update failures, followed by 24 for a custom exposure ping.
     */
    public static final int ygUpdateUnknownErrorCode = 20;
    public static final String ygUpdateUnknownErrorMessage = "YG update unknow error.";

    public static final int ygMd5MismatchCode = 21;
    public static final String ygMd5MismatchMessage = "YG md5 does not match.";

    public static final int ygParseXmlFailedCode = 22;
    public static final String ygParseXmlFailedMessage = "YG parse xml document failed.";

    public static final int ygConfigTimeoutCode = 23;
    public static final String ygConfigTimeoutMessage = "YG timeout for read config file from server.";

    public static final int customPingExposureCode = 24;
    public static final String customPingExposureMessage = "custom ping exposure.";

    public static final int splashAdNullInCacheCode = 25;
    public static final String splashAdNullInCacheMessage = "SplashAd or SplashAd.channel is null in getNextOrderInCache.";

    /**
     * 26 to 28 mirror the runtime md5 codes 1 to 3 for the share creative mode, and 37 to 39 do
     * the same for the not-exist codes 31 to 33.
     */
    public static final int shareImageMd5ErrorCode = 26;
    public static final String shareImageMd5ErrorMessage = "share creative mod, runtime image md5 check error.";

    public static final int shareVideoMd5ErrorCode = 27;
    public static final String shareVideoMd5ErrorMessage = "share creative mod, runtime video md5 check error.";

    public static final int shareH5Md5ErrorCode = 28;
    public static final String shareH5Md5ErrorMessage = "share creative mod, runtime H5 md5 check error.";

    /**
     * 29 and 30 split the splash play count into over 4 seconds and between 2 and 4 seconds.
     */
    public static final int splashPlayOver4sCode = 29;
    public static final String splashPlayOver4sMessage = "splash play count greater than 4s.";

    public static final int splashPlay2To4sCode = 30;
    public static final String splashPlay2To4sMessage = "splash play count greater than 2s and less then 4s.";

    public static final int runtimeImageNotExistCode = 31;
    public static final String runtimeImageNotExistMessage = "runtime image file not exist.";

    public static final int runtimeVideoNotExistCode = 32;
    public static final String runtimeVideoNotExistMessage = "runtime video file not exist.";

    public static final int runtimeH5NotExistCode = 33;
    public static final String runtimeH5NotExistMessage = "runtime H5 file not exist.";

    public static final int runtimeVideoKeyNotFoundCode = 34;
    public static final String runtimeVideoKeyNotFoundMessage = "runtime video key not found.";

    public static final int runtimeVideoNotFinishedCode = 35;
    public static final String runtimeVideoNotFinishedMessage = "runtime video file not finished.";

    public static final int splashListenerNullCode = 36;
    public static final String splashListenerNullMessage = "listener is null in SplashManager.requestSplash.";

    public static final int shareImageNotExistCode = 37;
    public static final String shareImageNotExistMessage = "share creative mod, runtime image file not exist.";

    public static final int shareH5NotExistCode = 38;
    public static final String shareH5NotExistMessage = "share creative mod, runtime H5 file not exist.";

    public static final int shareVideoNotExistCode = 39;
    public static final String shareVideoNotExistMessage = "share creative mod, runtime video file not exist.";

    /**
     * 40 and 41 pair a call to the app animation with the app's report that it finished.
     */
    public static final int callAppAnimationCode = 40;
    public static final String callAppAnimationMessage = "call app animation.";

    public static final int appAnimationFinishedCode = 41;
    public static final String appAnimationFinishedMessage = "app inform animation finished.";

    public static final int cacheParcelableSerializableErrorCode = 42;
    public static final String cacheParcelableSerializableErrorMessage = "cache order with Parcelable error and Seializable error.";

    /**
     * 43 and 44 continue the cache codes with a put error and a wait on the splash cache read.
     */
    public static final int cachePutErrorCode = 43;
    public static final String cachePutErrorMessage = "cache put error.";

    public static final int waitReadSplashCacheCode = 44;
    public static final String waitReadSplashCacheMessage = "wait read splash cache result.";

    /**
     * 20001 to 20006 each report closing a different ad form.
     */
    public static final int closeIvbAdCode = 20001;
    public static final String closeIvbAdMessage = "close ivb ad.";

    public static final int closeWholeAdCode = 20002;
    public static final String closeWholeAdMessage = "close whole ad.";

    public static final int closeCornerSignAdCode = 20003;
    public static final String closeCornerSignAdMessage = "close corner sign ad.";

    public static final int closeClickBuyAdCode = 20004;
    public static final String closeClickBuyAdMessage = "close click buy ad.";

    public static final int closeSuperCornerAdCode = 20005;
    public static final String closeSuperCornerAdMessage = "close super corner ad.";

    public static final int closeBarcodeAdCode = 20006;
    public static final String closeBarcodeAdMessage = "close barcode ad.";

    /**
     * 23050 and 23000 cover HLS middle play end and response error, declared in reverse numeric
     * order.
     */
    public static final int hlsMiddlePlayEndCode = 23050;
    public static final String hlsMiddlePlayEndMessage = "hls middle play end.";

    public static final int hlsMiddleResponseErrorCode = 23000;
    public static final String hlsMiddleResponseErrorMessage = "hls middle response error.";

    /**
     * 24050 has a message, while 24051 to 24055 are bare codes, so building a SplashReportCode
     * from them needs a message supplied by the caller.
     */
    public static final int smallPauseAdSceneCode = 24050;
    public static final String smallPauseAdSceneMessage = "small pause ad because of scene.";

    public static final int smallPauseAdCode1 = 24051;
    public static final int smallPauseAdCode2 = 24052;
    public static final int smallPauseAdCode3 = 24053;
    public static final int smallPauseAdCode4 = 24054;
    public static final int smallPauseAdCode5 = 24055;

    /**
     * 25050, 26001, 27001, 28001 and 29001 are single codes, each in its own band and each paired
     * with a message.
     */
    public static final int appCallPreloadStandbyCode = 25050;
    public static final String appCallPreloadStandbyMessage = "app call preload standby.";
    public static final int closeSuperCornerCode = 26001;
    public static final String closeSuperCornerMessage = "close super corner.";
    public static final int closeGoOnQrcodeCode = 27001;
    public static final String closeGoOnQrcodeMessage = "close go on qrcode.";
    public static final int threadPoolBusyCode = 28001;
    public static final String threadPoolBusyMessage = "thread pool is busy.";
    public static final int adSdkRequestFailedCode = 29001;
    public static final String adSdkRequestFailedMessage = "ad sdk request failed, app request success";

    /**
     * 30501 and 30502, like the 31050 to 31059 and 32001 to 32002 codes below, have no message
     * constant, and their names carry only numbers.
     */
    public static final int splashPreloadCode1 = 30501;
    public static final int splashPreloadCode2 = 30502;

    public static final int preloadCode31050 = 31050;
    public static final int preloadCode31051 = 31051;
    public static final int preloadCode31052 = 31052;
    public static final int preloadCode31053 = 31053;
    public static final int preloadCode31054 = 31054;
    public static final int preloadCode31055 = 31055;
    public static final int preloadCode31056 = 31056;
    public static final int preloadCode31057 = 31057;
    public static final int preloadCode31058 = 31058;
    public static final int preloadCode31059 = 31059;

    public static final int preloadCode32001 = 32001;
    public static final int preloadCode32002 = 32002;
}
