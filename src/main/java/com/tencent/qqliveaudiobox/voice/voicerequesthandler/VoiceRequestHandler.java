/*
 * Routes voice requests to app actions in two steps that share the currentAction field: canHandle
 * sorts a request into an action code, and handle then carries out that code. Structured requests
 * are matched against redirectActions by their service and operation joined with an underscore.
 * Command requests are matched against commandActions by their command text. Both maps stay empty
 * until initActionMaps runs. handle opens pages through the router, asks registered page callbacks
 * to act, forwards to the top activity or the current voice listener, or exits the app. Page
 * callbacks come in through the setters, most of them held by weak reference, and all callers
 * share one instance through getInstance.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.utils.PrivacyNavigator;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandMatcher;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceListenerHolder;
import com.tencent.qqliveaudiobox.voice.voicematch.global.GlobalVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicematch.home.HomeVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicematch.personalcenter.PersonalCenterCallback;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchStateChecker;
import com.tencent.qqliveaudiobox.voice.voicepanel.VoicePanelHelper;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentVoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Its state (currentAction and the page callbacks) lives on the one instance from getInstance, so
 * all callers of that method read and write the same fields.
 */
public class VoiceRequestHandler extends AbstractRequestHandler {

    /**
     * 跳转首页
     */
    public static final String VIDEO_REDIRECT_HOME_PAGE = "VIDEO_REDIRECT_HOME_PAGE";

    /**
     * 跳转关注页面
     */
    public static final String VIDEO_REDIRECT_COLLECT_PAGE = "VIDEO_REDIRECT_COLLECT_PAGE";
    public static final String VIDEO_REDIRECT_COLLECT_PAGE_PLAY = "VIDEO_REDIRECT_COLLECT_PAGE_PLAY";
    /**
     * Subscribe-page keys map to action codes 35 to 41. Except for the close key, they open the
     * follow page with a voiceParam flag chosen by getVoiceParam.
     */
    public static final String VIDEO_REDIRECT_SUBSCRIBE_PAGE  = "VIDEO_REDIRECT_SUBSCRIBE_PAGE";
    public static final String VIDEO_REDIRECT_SUBSCRIBE_PAGE_PLAY  = "VIDEO_REDIRECT_SUBSCRIBE_PAGE_PLAY";
    public static final String VIDEO_REDIRECT_SUBSCRIBE_PAGE_EDIT  = "VIDEO_REDIRECT_SUBSCRIBE_PAGE_EDIT";
    /**
     * Matching uses the string value, not the constant name, so a request must produce
     * "VIDEO_REDIRECT_SUBSCRIBE_PAGE_SELECT_ALL" to hit this key. The same holds for DELETE_FIRST,
     * whose value ends in "_DELETE".
     */
    public static final String VIDEO_REDIRECT_SUBSCRIBE_PAGE_SELECT  = "VIDEO_REDIRECT_SUBSCRIBE_PAGE_SELECT_ALL";
    public static final String VIDEO_REDIRECT_SUBSCRIBE_PAGE_DELETE_ALL  = "VIDEO_REDIRECT_SUBSCRIBE_PAGE_DELETE_ALL";
    public static final String VIDEO_REDIRECT_SUBSCRIBE_PAGE_DELETE_FIRST  = "VIDEO_REDIRECT_SUBSCRIBE_PAGE_DELETE";
    public static final String VIDEO_REDIRECT_CLOSE_SUBSCRIBE_PAGE  = "VIDEO_REDIRECT_CLOSE_SUBSCRIBE_PAGE";

    /**
     * 跳转历史页面
     */
    public static final String VIDEO_REDIRECT_HISTORY_PAGE = "VIDEO_REDIRECT_HISTORY_PAGE";
    public static final String VIDEO_REDIRECT_HISTORY_PAGE_PLAY = "VIDEO_REDIRECT_HISTORY_PAGE_PLAY";
    public static final String VIDEO_REDIRECT_HISTORY_PAGE_EDIT = "VIDEO_REDIRECT_HISTORY_PAGE_EDIT";
    public static final String VIDEO_REDIRECT_HISTORY_PAGE_SELECT = "VIDEO_REDIRECT_HISTORY_PAGE_SELECT_ALL";
    public static final String VIDEO_REDIRECT_HISTORY_PAGE_DELETE_ALL = "VIDEO_REDIRECT_HISTORY_PAGE_DELETE_ALL";
    public static final String VIDEO_REDIRECT_HISTORY_PAGE_DELETE_FIRST = "VIDEO_REDIRECT_HISTORY_PAGE_DELETE";

    /**
     * 跳转到个人中心
     */
    public static final String VIDEO_REDIRECT_USER_CENTER_PAGE = "VIDEO_REDIRECT_USER_CENTER_PAGE";
    /**
     * In these values CLOSE comes right after REDIRECT, for example
     * "VIDEO_REDIRECT_CLOSE_COLLECT_PAGE". The joined service and operation must use that order to
     * match.
     */
    public static final String VIDEO_REDIRECT_COLLECT_PAGE_CLOSE = "VIDEO_REDIRECT_CLOSE_COLLECT_PAGE";
    public static final String VIDEO_REDIRECT_USER_CENTER_PAGE_CLOSE = "VIDEO_REDIRECT_CLOSE_USER_CENTER_PAGE";
    public static final String VIDEO_REDIRECT_HISTORY_PAGE_CLOSE = "VIDEO_REDIRECT_CLOSE_HISTORY_PAGE";

    public static final String APP_LAUNCH="APP_LAUNCH";
    public static final String VIDEO_LAUNCH_SEARCH="VIDEO_LAUNCH_SEARCH";
    public static final String VIDEO_CLOSE_SEARCH_PAGE="VIDEO_CLOSE_SEARCH_PAGE";

    public static final String VIDEO_REDIRECT_OPEN_VIP_PAGE="VIDEO_REDIRECT_OPEN_VIP_PAGE";
    public static final String VIDEO_REDIRECT_SETTING="VIDEO_REDIRECT_SETTING";
    public static final String VIDEO_REDIRECT_ABOUT="VIDEO_REDIRECT_ABOUT";
    public static final String VIDEO_REDIRECT_PROGRAM_LICENSE_AGREEMENT="VIDEO_REDIRECT_PROGRAM_LICENSE_AGREEMENT";
    public static final String VIDEO_REDIRECT_CLOSE_PROGRAM_LICENSE_AGREEMENT="VIDEO_REDIRECT_CLOSE_PROGRAM_LICENSE_AGREEMENT";
    public static final String VIDEO_REDIRECT_COLLECTED_PII="VIDEO_REDIRECT_COLLECTED_PII";
    public static final String VIDEO_REDIRECT_CLOSE_COLLECTED_PII="VIDEO_REDIRECT_CLOSE_COLLECTED_PII";
    public static final String VIDEO_REDIRECT_TP_SHARE_PII="VIDEO_REDIRECT_TP_SHARE_PII";
    public static final String VIDEO_REDIRECT_CLOSE_TP_SHARE_PII="VIDEO_REDIRECT_CLOSE_TP_SHARE_PII";
    public static final String VIDEO_REDIRECT_PRIVACY_AGREEMENT="VIDEO_REDIRECT_PRIVACY_AGREEMENT";
    public static final String VIDEO_REDIRECT_CLOSE_PRIVACY_AGREEMENT="VIDEO_REDIRECT_CLOSE_PRIVACY_AGREEMENT";
    public static final String VIDEO_REDIRECT_CLOSE_SVIP_PAGE="VIDEO_REDIRECT_CLOSE_SVIP_PAGE";
    public static final String VIDEO_REDIRECT_CLOSE_ABOUT="VIDEO_REDIRECT_CLOSE_ABOUT";
    public static final String VIDEO_REDIRECT_COMMON_FUNCTIONS="VIDEO_REDIRECT_COMMON_FUNCTIONS";
    public static final String VIDEO_REDIRECT_LOGIN_PAGE="VIDEO_REDIRECT_LOGIN_PAGE";
    public static final String VIDEO_REDIRECT_EXIT_LOGIN_PAGE="VIDEO_REDIRECT_EXIT_LOGIN_PAGE";

    /**
     * canHandle compares this with the operation alone, so a BACK operation matches under any
     * service.
     */
    public static final String COMMAND_BACK="BACK";

    /**
     * All of these key events map to ACTION_RENDER_ERROR. handle passes them to the top activity
     * first and to VoiceControl if the activity does not take them.
     */
    public static final String TV_KEYEVENT_LEFT = "TV_KEYEVENT_LEFT";
    public static final String TV_KEYEVENT_RIGHT = "TV_KEYEVENT_RIGHT";
    public static final String TV_KEYEVENT_UP = "TV_KEYEVENT_UP";
    public static final String TV_KEYEVENT_DOWN = "TV_KEYEVENT_DOWN";
    public static final String TV_KEYEVENT_TOP = "TV_KEYEVENT_TOP";
    public static final String TV_KEYEVENT_BOTTOM = "TV_KEYEVENT_BOTTOM";
    public static final String APP_EXIT= "APP_EXIT";

    /**
     * For this key, handle rewrites a slot index of 1 into TV_KEYEVENT_TOP. Any other index keeps
     * this key and is forwarded with an empty parameter.
     */
    public static final String CUR_PAGE_CONTROL_INDEX = "CUR_PAGE_CONTROL_INDEX";//第几页
    public static final String CUR_PAGE_CONTROL_PREV = "CUR_PAGE_CONTROL_PREV";//上一页
    public static final String CUR_PAGE_CONTROL_NEXT = "CUR_PAGE_CONTROL_NEXT";//下一页
    public static final String ELEM_SELECT_INDEX = "ELEM_SELECT_INDEX";//播放第几集等
    public static final String ELEM_SELECT_END = "ELEM_SELECT_END";//播放最后一集等

    /**
     * These are compared with the whole command of a type-1 request, never with a
     * service_operation pair.
     */
    public static final String GLOBAL_LOGOUT = "0_confirm_logout";    //退出登录
    public static final String GLOBAL_LOGIN = "0_cancel_logout";  //触发登录
    public static final String GLOBAL_AGREE = "0_agree";  //同意 同意《》
    public static final String HOME_SEARCH = "0_home_search";  //首页页搜索
    public static final String USER_CENTER = "0_home_center";  //个人中心

    /**
     * globalPage is held strongly. The other page callbacks are weak references, so a page that is
     * gone reads as null and its branch in handle falls through to false.
     */
    private GlobalVoiceCallback globalPage ;
    private WeakReference<HomeVoiceCallback> homePage ;
    private WeakReference<VoiceCommandMatcher> voicePanel ;
    private WeakReference<SearchStateChecker> searchPage ;
    private WeakReference<PersonalCenterCallback> personalCenterPage;

    /**
     * redirectActions is keyed by the joined service and operation of type-0 requests.
     * commandActions is keyed by the command text of type-1 requests. Both are static, so every
     * instance shares them, and both are filled only by initActionMaps.
     */
    private static final HashMap<String, Integer> redirectActions = new HashMap<>();
    private static final HashMap<String, Integer> commandActions = new HashMap<>();

    /**
     * These codes are the values stored in currentAction. They are compared by equality, except
     * the subscribe group, which handle tests as a numeric range.
     */
    private static final int ACTIONCLOSE = 0;
    private static final int ACTION_VIDEO_EXIT = 1;
    private static final int ACTION_HISTORY_PAGE_PLAY = 2;
    private static final int ACTION_HOME_PAGE = 3;
    private static final int ACTION_COLLECT_PAGE = 4;
    private static final int ACTION_HISTORY_PAGE = 5;
    private static final int ACTION_COLLECT_PAGE_PLAY = 6;
    private static final int ACTION_HISTORY_PAGE_AUTO_PLAY = 7;
    private static final int ACTION_APP_LAUNCH = 8;
    private static final int ACTION_USER_CENTER_PAGE = 9;
    private static final int ACTION_COLLECT_PAGE_CLOSE = 10;
    private static final int ACTION_HISTORY_PAGE_CLOSE = 11;
    private static final int ACTION_USER_CENTER_CLOSE = 12;
    private static final int ACTION_VIDEO_LAUNCH_SEARCH = 13;
    private static final int ACTION_VIDEO_CLOSE_SEARCH = 14;
    private static final int ACTION_VIDEO_REDIRECT_OPEN_VIP_PAGE = 15;
    private static final int ACTION_VIDEO_REDIRECT_SETTING_PAGE = 16;
    private static final int ACTION_VIDEO_REDIRECT_PRIVACY_PLA = 17;
    private static final int ACTION_VIDEO_REDIRECT_TP_SHARE_PII = 18;
    private static final int ACTION_VIDEO_REDIRECT_COLLECTED_PII = 19;
    private static final int ACTION_VIDEO_REDIRECT_PRIVACY_AGREEMENT = 20;
    private static final int ACTION_VIDEO_REDIRECT_PROGRAM_LICENSE_AGREEMENT = 21;
    private static final int ACTION_VIDEO_REDIRECT_ABOUT = 22;
    private static final int ACTION_VIDEO_REDIRECT_SVIP_CLOSE = 23;
    private static final int ACTION_VIDEO_REDIRECT_ABOUT_CLOSE = 24;

    private static final int ACTION_VIDEO_REDIRECT_COMMON_FUNCTION = 25;
    private static final int ACTION_VIDEO_REDIRECT_LOGIN_PAGE = 26;
    private static final int ACTION_VIDEO_REDIRECT_EXIT_LOGIN_PAGE = 27;

    private static final int ACTION_OPERATE_PAGE = 28;
    private static final int ACTION_RENDER_ERROR = 29;
    private static final int ACTION_ELEMENT_SELECT = 30;

    private static final int ACTION_HISTORY_PAGE_EDIT = 31;
    private static final int ACTION_HISTORY_SELECT = 32;
    private static final int ACTION_HISTORY_DELETE_ALL = 33;
    private static final int ACTION_HISTORY_DELETE_FIRST = 34;

    /**
     * Codes 36 through 41 must stay contiguous and in this order. handle picks the subscribe
     * branch with a range check from ACTION_SUBSCRIBE_PAGE to ACTION_VIDEO_SUBSCRIBE_PAGE_PLAY,
     * while code 35 (close) is handled in a separate branch.
     */
    private static final int ACTION_SUBSCRIBE_PAGE_ClOSE = 35;
    private static final int ACTION_SUBSCRIBE_PAGE = 36;
    private static final int ACTION_SUBSCRIBE_PAGE_EDIT = 37;
    private static final int ACTION_SUBSCRIBE_PAGE_SELECT = 38;
    private static final int ACTION_SUBSCRIBE_PAGE_DELETE_ALL = 39;
    private static final int ACTION_SUBSCRIBE_PAGE_DELETE_FIRST = 40;
    private static final int ACTION_VIDEO_SUBSCRIBE_PAGE_PLAY = 41;

    /**
     * -1 means canHandle has not matched anything yet. canHandle writes this field only when it
     * returns true, and handle acts on whatever value the most recent match left.
     */
    private int currentAction = -1;
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile VoiceRequestHandler instance = null;

    /**
     * This must run before canHandle can match any redirect or command, because the maps start
     * empty. put overwrites existing keys, so calling it again rebuilds the same entries. Several
     * keys deliberately share one action code.
     */
    public void initActionMaps(){
        redirectActions.put(VIDEO_REDIRECT_HOME_PAGE,ACTION_HOME_PAGE);
        redirectActions.put(VIDEO_REDIRECT_COLLECT_PAGE,ACTION_COLLECT_PAGE);
        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE,ACTION_HISTORY_PAGE);
        redirectActions.put(VIDEO_REDIRECT_COLLECT_PAGE_PLAY,ACTION_COLLECT_PAGE_PLAY);
        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE_PLAY,ACTION_HISTORY_PAGE_AUTO_PLAY);
        redirectActions.put(APP_LAUNCH,ACTION_APP_LAUNCH);
        redirectActions.put(VIDEO_REDIRECT_USER_CENTER_PAGE,ACTION_USER_CENTER_PAGE);
        redirectActions.put(VIDEO_REDIRECT_COLLECT_PAGE_CLOSE,ACTION_COLLECT_PAGE_CLOSE);
        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE_CLOSE,ACTION_HISTORY_PAGE_CLOSE);
        redirectActions.put(VIDEO_REDIRECT_USER_CENTER_PAGE_CLOSE,ACTION_USER_CENTER_CLOSE);
        redirectActions.put(VIDEO_LAUNCH_SEARCH,ACTION_VIDEO_LAUNCH_SEARCH);
        redirectActions.put(VIDEO_CLOSE_SEARCH_PAGE,ACTION_VIDEO_CLOSE_SEARCH);
        redirectActions.put(VIDEO_REDIRECT_OPEN_VIP_PAGE,ACTION_VIDEO_REDIRECT_OPEN_VIP_PAGE);
        redirectActions.put(VIDEO_REDIRECT_SETTING,ACTION_VIDEO_REDIRECT_SETTING_PAGE);
        // All four close commands share ACTION_VIDEO_REDIRECT_PRIVACY_PLA. handle tells them apart
        // by passing the joined service and operation to the voice panel matcher.
        redirectActions.put(VIDEO_REDIRECT_CLOSE_PROGRAM_LICENSE_AGREEMENT,ACTION_VIDEO_REDIRECT_PRIVACY_PLA);
        redirectActions.put(VIDEO_REDIRECT_CLOSE_COLLECTED_PII,ACTION_VIDEO_REDIRECT_PRIVACY_PLA);
        redirectActions.put(VIDEO_REDIRECT_CLOSE_TP_SHARE_PII,ACTION_VIDEO_REDIRECT_PRIVACY_PLA);
        redirectActions.put(VIDEO_REDIRECT_CLOSE_PRIVACY_AGREEMENT,ACTION_VIDEO_REDIRECT_PRIVACY_PLA);
        redirectActions.put(VIDEO_REDIRECT_TP_SHARE_PII,ACTION_VIDEO_REDIRECT_TP_SHARE_PII);
        redirectActions.put(VIDEO_REDIRECT_COLLECTED_PII,ACTION_VIDEO_REDIRECT_COLLECTED_PII);
        redirectActions.put(VIDEO_REDIRECT_PRIVACY_AGREEMENT,ACTION_VIDEO_REDIRECT_PRIVACY_AGREEMENT);
        redirectActions.put(VIDEO_REDIRECT_PROGRAM_LICENSE_AGREEMENT,ACTION_VIDEO_REDIRECT_PROGRAM_LICENSE_AGREEMENT);
        redirectActions.put(VIDEO_REDIRECT_ABOUT,ACTION_VIDEO_REDIRECT_ABOUT);
        redirectActions.put(VIDEO_REDIRECT_CLOSE_SVIP_PAGE,ACTION_VIDEO_REDIRECT_SVIP_CLOSE);
        redirectActions.put(VIDEO_REDIRECT_CLOSE_ABOUT,ACTION_VIDEO_REDIRECT_ABOUT_CLOSE);
        redirectActions.put(VIDEO_REDIRECT_COMMON_FUNCTIONS,ACTION_VIDEO_REDIRECT_COMMON_FUNCTION);
        redirectActions.put(VIDEO_REDIRECT_LOGIN_PAGE,ACTION_VIDEO_REDIRECT_LOGIN_PAGE);
        redirectActions.put(VIDEO_REDIRECT_EXIT_LOGIN_PAGE,ACTION_VIDEO_REDIRECT_EXIT_LOGIN_PAGE);
        //操作页面
        redirectActions.put(TV_KEYEVENT_LEFT,ACTION_RENDER_ERROR);
        redirectActions.put(TV_KEYEVENT_RIGHT,ACTION_RENDER_ERROR);
        redirectActions.put(TV_KEYEVENT_UP,ACTION_RENDER_ERROR);
        redirectActions.put(CUR_PAGE_CONTROL_PREV,ACTION_RENDER_ERROR);
        redirectActions.put(TV_KEYEVENT_DOWN,ACTION_RENDER_ERROR);
        redirectActions.put(CUR_PAGE_CONTROL_NEXT,ACTION_RENDER_ERROR);
        redirectActions.put(TV_KEYEVENT_TOP,ACTION_RENDER_ERROR);
        redirectActions.put(TV_KEYEVENT_BOTTOM,ACTION_RENDER_ERROR);
        redirectActions.put(CUR_PAGE_CONTROL_INDEX,ACTION_RENDER_ERROR);
        //视频播放
        redirectActions.put(ELEM_SELECT_INDEX,ACTION_ELEMENT_SELECT);
        redirectActions.put(ELEM_SELECT_END,ACTION_ELEMENT_SELECT);


        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE_EDIT,ACTION_HISTORY_PAGE_EDIT);
        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE_SELECT,ACTION_HISTORY_SELECT);
        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE_DELETE_ALL,ACTION_HISTORY_DELETE_ALL);
        redirectActions.put(VIDEO_REDIRECT_HISTORY_PAGE_DELETE_FIRST,ACTION_HISTORY_DELETE_FIRST);

        redirectActions.put(VIDEO_REDIRECT_SUBSCRIBE_PAGE_EDIT,ACTION_SUBSCRIBE_PAGE_EDIT);
        redirectActions.put(VIDEO_REDIRECT_SUBSCRIBE_PAGE_SELECT,ACTION_SUBSCRIBE_PAGE_SELECT);
        redirectActions.put(VIDEO_REDIRECT_SUBSCRIBE_PAGE_DELETE_ALL,ACTION_SUBSCRIBE_PAGE_DELETE_ALL);
        redirectActions.put(VIDEO_REDIRECT_SUBSCRIBE_PAGE_DELETE_FIRST,ACTION_SUBSCRIBE_PAGE_DELETE_FIRST);
        redirectActions.put(VIDEO_REDIRECT_SUBSCRIBE_PAGE,ACTION_SUBSCRIBE_PAGE);
        redirectActions.put(VIDEO_REDIRECT_CLOSE_SUBSCRIBE_PAGE,ACTION_SUBSCRIBE_PAGE_ClOSE);
        redirectActions.put(VIDEO_REDIRECT_SUBSCRIBE_PAGE_PLAY,ACTION_VIDEO_SUBSCRIBE_PAGE_PLAY);

        // This command leads to the home page callback's playFromHistory in handle.
        commandActions.put("VIDEORESUME_PLAY", ACTION_HISTORY_PAGE_PLAY);

        //退出登录、登录、同意《》、触发登录
        commandActions.put(GLOBAL_LOGOUT, ACTION_OPERATE_PAGE);
        commandActions.put(GLOBAL_LOGIN, ACTION_OPERATE_PAGE);
        commandActions.put(GLOBAL_AGREE, ACTION_OPERATE_PAGE);
        //搜索
        commandActions.put(HOME_SEARCH, ACTION_VIDEO_LAUNCH_SEARCH);
        commandActions.put(USER_CENTER, ACTION_USER_CENTER_PAGE);
    }
    /**
     * Uses double-checked locking: the outer null test avoids locking once the instance exists,
     * and the inner test stops two threads from both creating one. It does not call
     * initActionMaps.
     */
    public static VoiceRequestHandler getInstance(){
        if (instance == null){
            synchronized (VoiceRequestHandler.class){
                if (instance == null){
                    instance = new VoiceRequestHandler();
                }
            }
        }
        return  instance;
    }
    @Override
    public boolean canHandle(VoiceRequest request) {
        // Type 0 is treated as an IntentVoiceRequest, type 1 as an IntentRequest. Other types fall
        // through to return false.
        if (request.getRequestType() == 0) {
            IntentVoiceRequest intentVoiceRequest = (IntentVoiceRequest) request;
            // The key is the service, an underscore and the operation. For example, service "TV"
            // and operation "KEYEVENT_LEFT" give "TV_KEYEVENT_LEFT", which maps to
            // ACTION_RENDER_ERROR.
            String serviceOp = intentVoiceRequest.getService() + "_" + intentVoiceRequest.getOperation();
            // Exit is accepted only when the request names this app's own package. Otherwise
            // APP_EXIT goes on to the checks below, and since it is not a key in redirectActions,
            // it ends at return false.
            if(APP_EXIT.equals(serviceOp) && TextUtils.equals(AppContext.getContext().getPackageName(), intentVoiceRequest.getPackageName())){
                currentAction = ACTION_VIDEO_EXIT;
                return true;
            }
            // Back is decided here, not in handle. With the app in the foreground and one activity
            // left, going back would leave no page, so the action becomes exit. With the app in
            // the background or two or more activities, it becomes close.
            if(COMMAND_BACK.equals(intentVoiceRequest.getOperation())) {
                //只剩一个页面时退出应用，否则回退
                if(!ActivityListManager.isBackground()
                        && ActivityListManager.getActivityList().size() == 1) {
                    currentAction = ACTION_VIDEO_EXIT;
                } else {
                    currentAction = ACTIONCLOSE;
                }
                return true;
            } else if (redirectActions.containsKey(serviceOp)) {
                // The boxed Integer is unboxed into currentAction. containsKey was checked just
                // before, and every value put is non-null.
                currentAction = redirectActions.get(serviceOp);
                TvLog.debug(VoiceSdk.TAG, "mCurrentAction = " + currentAction);
                return true;
            }
        }

        // A type-1 request is checked only here, by its full command text.
        if (request.getRequestType() == 1) {
            IntentRequest intentRequest = (IntentRequest)request;
            // Unlike BACK, this also requires that no voice listener is registered. With a
            // listener present, the action becomes close, which in handle gives the listener the
            // first chance at the command.
            if("0_@exit".equals(intentRequest.getCommand())) {
                //只剩一个页面且没有语音监听时退出应用，否则回退
                if (!ActivityListManager.isBackground()
                        && ActivityListManager.getActivityList().size() == 1
                        && VoiceListenerHolder.getListener() == null) {
                    currentAction = ACTION_VIDEO_EXIT;
                } else {
                    currentAction = ACTIONCLOSE;
                }
                return true;
            }
            if (commandActions.containsKey(intentRequest.getCommand())) {
                currentAction = commandActions.get(intentRequest.getCommand());
                return true;
            }
        }
        // On false, currentAction keeps its earlier value.
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Reports the base-class handled flag. handle clears it on entry, and only the
        // page-opening branches set it, so this reads true only after one of those ran.
        return handled;
    }

    @Override
    public boolean handle(VoiceRequest request) {
        handled = false;
        if(currentAction == -1) {
            return false;
        }

        // These stay empty for command requests. Branches that build URLs from them then produce a
        // bare "?" or an empty keyword.
        String service = "";
        String operation = "";
        String actionParam = "";
        if (request instanceof IntentVoiceRequest) {
            IntentVoiceRequest intentVoiceRequest = (IntentVoiceRequest) request;
            service = intentVoiceRequest.getService();
            operation = intentVoiceRequest.getOperation();
            // The parameter string comes from the request itself and is appended to the target
            // URLs below without further processing.
            actionParam = intentVoiceRequest.buildParams(service, operation);
        }
        // Close first offers the command to the current voice listener with an empty parameter.
        // Only if the listener declines is the top activity sent a back press. The branch returns
        // true even when there is no top activity.
        if (currentAction == ACTIONCLOSE) {
            if (VoiceListenerHolder.getListener() != null && request instanceof IntentRequest) {
                IntentRequest intentRequest = (IntentRequest) request;
                if (VoiceListenerHolder.getListener().matchCommand(intentRequest.getCommand(), "")) {
                    return true;
                }
            }
            final CommonActivity commonAc = ActivityListManager.getTopActivity();
            if (commonAc != null) {
                commonAc.onBackPressed();
            }
            return true;
        } else if (currentAction == ACTION_VIDEO_EXIT) {
            TvLog.info(VoiceSdk.TAG, "正在退出");
            VoicePanelHelper.showTip("正在退出");
            VoicePanelHelper.dismissPanel();
            ActivityListManager.exitApp();
            return true;
        } else if (currentAction == ACTION_HISTORY_PAGE_PLAY) {//返回播放
            TvLog.info(VoiceSdk.TAG, "正在从历史记录播放");
            // Speech is posted to the main thread, while playback is requested on the calling
            // thread right after, so the two are not ordered relative to each other.
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    VoiceSdk.speak("正在从历史记录播放");
                }
            });
            // The field is read once into a local, so a concurrent setter cannot change it between
            // the null check and get.
            WeakReference<HomeVoiceCallback> homeWeakRef = homePage;
            if (homeWeakRef != null) {
                HomeVoiceCallback home = homeWeakRef.get();
                if (home != null) {
                    return home.playFromHistory();
                }
            }
        } else if (currentAction == ACTION_HOME_PAGE) {//返回首页
            TvLog.info(VoiceSdk.TAG, "返回首页");
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    VoiceSdk.speak("正在返回首页");
                }
            });
            WeakReference<HomeVoiceCallback> homeWeakRef = homePage;
            if (homeWeakRef != null) {
                HomeVoiceCallback home = homeWeakRef.get();
                if (home != null) {
                    return home.backToHome();
                }
            }
        } else if (currentAction == ACTION_COLLECT_PAGE || currentAction == ACTION_COLLECT_PAGE_PLAY) {
            //从关注页面跳转至关注
            handled = true;
            // Both collect variants open the same page. Only the trailing voiceParam differs.
            String targetURL = "txaudiobox://v.qq.com/personalcenter/PersonalFollowActivity";
            if (currentAction == ACTION_COLLECT_PAGE_PLAY) {
                // The play variant adds "?" + actionParam and then the flag JSON as voiceParam,
                // while the plain variant adds "?" + actionParam.
                targetURL += "?" + actionParam + "&voiceParam={\"isAutoPlay\":true}";
            } else {
                targetURL += "?" + actionParam;
            }
            RouterAdapter.openWithoutContext(targetURL);

            return true;
        } else if (currentAction == ACTION_HISTORY_PAGE || currentAction == ACTION_HISTORY_PAGE_AUTO_PLAY
        || currentAction == ACTION_HISTORY_PAGE_EDIT || currentAction == ACTION_HISTORY_SELECT
        || currentAction == ACTION_HISTORY_DELETE_ALL || currentAction == ACTION_HISTORY_DELETE_FIRST) {//从历史记录跳转至历史记录
            handled = true;
            String targetURL = "txaudiobox://v.qq.com/personalcenter/PersonalFeedActivity";
            // For example, the edit action with actionParam "a=1" appends
            // "?a=1&voiceParam={\"isEdit\":true}". The plain history page appends just "?a=1".
            targetURL += appendVoiceParam(currentAction, actionParam);
            RouterAdapter.openWithoutContext(targetURL);

            return true;
        } else if (currentAction >= ACTION_SUBSCRIBE_PAGE && currentAction <= ACTION_VIDEO_SUBSCRIBE_PAGE_PLAY) {
            //从关注跳关注
            handled = true;
            // The router gets the raw service and operation as named extras, not as a query
            // string. The hasSubscribed flag and the flag JSON from getVoiceParam travel the same
            // way.
            com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/personalcenter/PersonalFollowActivity")
                    .withString("voice_service",service)
                    .withString("voice_operation",operation)
                    .withBoolean("hasSubscribed",true)
                    .withString("voiceParam",getVoiceParam(currentAction)).navigation(ActivityListManager.getTopActivity());
            return true;

        } else if (currentAction == ACTION_USER_CENTER_PAGE) {//跳转到个人中心
            // handled is set, the page opens, and the request is reported as handled.
            handled = true;
            String targetUrl = "txaudiobox://v.qq.com/personalcenter/PersonalCenterActivity?" + actionParam;
            // Unlike the follow and history pages, this opens with the top activity as context.
            RouterAdapter.open(ActivityListManager.getTopActivity(), targetUrl);
            return true;
        } else if (currentAction == ACTION_HISTORY_PAGE_CLOSE) {//关闭历史记录页面功能
            // Closing pages is left to the personal center callback. Its boolean result becomes
            // the result of handle.
            WeakReference<PersonalCenterCallback> centerWeakRef = personalCenterPage;
            if (centerWeakRef != null) {
                PersonalCenterCallback center = centerWeakRef.get();
                if (center != null) {
                    return center.closeHistoryPage(); //执行关闭历史记录页面
                }
            }
        } else if (currentAction == ACTION_COLLECT_PAGE_CLOSE || currentAction == ACTION_SUBSCRIBE_PAGE_ClOSE) {//关闭关注页面功能
            WeakReference<PersonalCenterCallback> centerWeakRef = personalCenterPage;
            if (centerWeakRef != null) {
                PersonalCenterCallback center = centerWeakRef.get();
                if (center != null) {
                    return center.closeFollowPage(); //执行关闭关注页面
                }
            }
        } else if (currentAction == ACTION_USER_CENTER_CLOSE) {//关闭个人中心页面功能
            WeakReference<PersonalCenterCallback> centerWeakRef = personalCenterPage;
            if (centerWeakRef != null) {
                PersonalCenterCallback center = centerWeakRef.get();
                if (center != null) {
                    return center.closeUserCenterPage(); //退出个人中心
                }
            }
        } else if(currentAction == ACTION_VIDEO_LAUNCH_SEARCH) {
            handled = true;
            // The keyword is actionParam. It is empty for the HOME_SEARCH command, because command
            // requests leave actionParam empty.
            String targetURL = "txaudiobox://v.qq.com/search/AudioSearchActivity?from_voice=true&keyword=" + actionParam;
            RouterAdapter.open(ActivityListManager.getTopActivity(), targetURL);
            return true;
        }  else if (currentAction == ACTION_VIDEO_CLOSE_SEARCH) {//关闭搜索页面
            WeakReference<SearchStateChecker> centerWeakRef = searchPage;
            if (centerWeakRef != null) {
                SearchStateChecker search = centerWeakRef.get();
                if (search != null) {
                    return search.closeSearchPage();
                }
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_OPEN_VIP_PAGE) {//打开VIP开通页
            // With no global callback set, the branch falls through to return false.
            if (globalPage != null) {
                return globalPage.openVipPage(); //打开VIP开通页
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_SETTING_PAGE) {//打开设置页面
            // handled is set before the null check, so isEnabled reads true even when no global
            // callback is registered and handle returns false.
            handled = true;
            if (globalPage != null) {
                return globalPage.openSetting(service, operation);
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_PRIVACY_PLA) {//关闭隐私政策等页面
            // The matcher is asked whether it takes the exact close string, for example
            // "VIDEO_REDIRECT_CLOSE_TP_SHARE_PII", and its answer is returned.
            if (voicePanel != null && voicePanel.get() != null) {
                if (request instanceof  IntentVoiceRequest) {
                    IntentVoiceRequest intentVoiceRequest = (IntentVoiceRequest) request;
                    String serviceOp = intentVoiceRequest.getService() + "_" + intentVoiceRequest.getOperation();
                    return voicePanel.get().matches(serviceOp);
                }
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_TP_SHARE_PII) {//第三方共享pii信息
            handled = true;
            // The second argument is the matching close command followed directly by actionParam.
            // Each privacy page below pairs with its own close constant in the same way.
            PrivacyNavigator.openThirdPartyInfo(null, VIDEO_REDIRECT_CLOSE_TP_SHARE_PII + actionParam);
            return true;
        } else if (currentAction == ACTION_VIDEO_REDIRECT_COLLECTED_PII) {//收集的个人信息
            handled = true;
            PrivacyNavigator.openPersonalInfo(null, VIDEO_REDIRECT_CLOSE_COLLECTED_PII + actionParam);
            return true;
        } else if (currentAction == ACTION_VIDEO_REDIRECT_PRIVACY_AGREEMENT) {//隐私协议
            handled = true;
            PrivacyNavigator.openUserProtocol(null, VIDEO_REDIRECT_CLOSE_PRIVACY_AGREEMENT + actionParam);
            return true;
        } else if (currentAction == ACTION_VIDEO_REDIRECT_PROGRAM_LICENSE_AGREEMENT) {//开放源码许可机制和软件使用许可
            handled = true;
            PrivacyNavigator.openServerPrivacy(null, VIDEO_REDIRECT_CLOSE_PROGRAM_LICENSE_AGREEMENT + actionParam);
            return true;
        } else if(currentAction == ACTION_VIDEO_REDIRECT_ABOUT) {
            handled = true;
            // The URL already ends in "?", so actionParam is appended with no separator.
            String targetURL = "txaudiobox://v.qq.com/personalcenter/PersonalAboutActivity?";
            RouterAdapter.open(ActivityListManager.getTopActivity(), targetURL + actionParam);
            return true;
        } else if (currentAction == ACTION_VIDEO_REDIRECT_SVIP_CLOSE) {//关闭VIP开通页
            if (globalPage != null) {
                return globalPage.closeVipPage();  //关闭VIP开通页面
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_ABOUT_CLOSE) {
            if (globalPage != null) {
                return globalPage.closeAboutPage(); //关闭设置页面--关于
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_COMMON_FUNCTION) {//常用功能页
            handled = true;
            // pageType 1 chooses which view the secondary activity shows. Service and operation
            // pass as extras, as in the subscribe branch.
            com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity")
                    .withInt("pageType", 1)
                    .withString("voice_service", service)
                    .withString("voice_operation", operation)
                    .navigation(ActivityListManager.getTopActivity());
        } else if (currentAction == ACTION_VIDEO_REDIRECT_LOGIN_PAGE) {//打开登录页
            if (globalPage != null) {
                return globalPage.openLoginPage();
            }
        } else if (currentAction == ACTION_VIDEO_REDIRECT_EXIT_LOGIN_PAGE) {//退出登录页
            WeakReference<PersonalCenterCallback> centerWeakRef = personalCenterPage;
            if (centerWeakRef != null) {
                PersonalCenterCallback center = centerWeakRef.get();
                if (center != null) {
                    return center.exitLoginPage();
                }
            }
        } else if (currentAction == ACTION_OPERATE_PAGE) {//交给当前语音监听处理
            // The listener's match result is not used. The branch returns true whenever a listener
            // exists and the request is a command request, and returns false otherwise.
            if (VoiceListenerHolder.getListener() != null && request instanceof IntentRequest) {
                IntentRequest intentRequest = (IntentRequest) request;
                VoiceListenerHolder.getListener().matchCommand(intentRequest.getCommand(), "");
                return true;
            }
        }  else if (currentAction == ACTION_RENDER_ERROR || currentAction == ACTION_ELEMENT_SELECT) {
            // With no top activity, or with a request that is not an IntentVoiceRequest, the
            // branch returns false.
            CommonActivity activity = ActivityListManager.getTopActivity();
            if (activity != null) {
                if (request instanceof  IntentVoiceRequest) {
                    IntentVoiceRequest intentVoiceRequest = (IntentVoiceRequest) request;
                    String serviceOp = intentVoiceRequest.getService() + "_" + intentVoiceRequest.getOperation();
                    // Only slot index 1 is rewritten to a jump to the top. For example, "page 3"
                    // keeps CUR_PAGE_CONTROL_INDEX and reaches the page with an empty parameter.
                    if (TextUtils.equals(serviceOp, CUR_PAGE_CONTROL_INDEX)) {
                        int index = intentVoiceRequest.getSlotIndex(intentVoiceRequest.getSlots());
                        if (index == 1) {//返回第一页
                            serviceOp = TV_KEYEVENT_TOP;
                        }
                    }
                    // The index is sent as decimal text, for example slot 3 becomes "3". The top
                    // activity tries it first, and VoiceControl.dispatch gets it only if the
                    // activity declines.
                    if (TextUtils.equals(serviceOp, ELEM_SELECT_INDEX)) {
                        int index = intentVoiceRequest.getSlotIndex(intentVoiceRequest.getSlots());
                        if (activity.matchCommand(serviceOp, index + "")) {
                            return true;
                        } else {
                           return VoiceControl.dispatch(serviceOp, index + "");
                        }
                    }
                    // Every other key event, paging command and ELEM_SELECT_END follows the same
                    // order: activity first, then VoiceControl, each with an empty parameter.
                    if (activity.matchCommand(serviceOp, "")) {
                        return true;
                    } else {
                        return VoiceControl.dispatch(serviceOp, "");
                    }
                }
            }
        }
        // Reached when a branch's callback is missing or collected, or when the action code has no
        // branch here.
        return false;
    }

    /**
     * Builds the query suffix for the history page: "?" plus actionParam, then one voiceParam flag
     * chosen by the action. The plain history page gets no flag.
     */
    private String appendVoiceParam(int currentAction, String actionParam) {
        String targetURL = "?" + actionParam;
        if (currentAction == ACTION_HISTORY_PAGE_AUTO_PLAY) {
            targetURL += "&voiceParam={\"isAutoPlay\":true}";
        } else if (currentAction == ACTION_HISTORY_PAGE_EDIT) {
            targetURL += "&voiceParam={\"isEdit\":true}";
        } else if (currentAction == ACTION_HISTORY_SELECT) {
            targetURL += "&voiceParam={\"isSelect\":true}";
        } else if (currentAction == ACTION_HISTORY_DELETE_ALL) {
            targetURL += "&voiceParam={\"cleanAll\":true}";
        } else if (currentAction == ACTION_HISTORY_DELETE_FIRST) {
            targetURL += "&voiceParam={\"isDelete\":true}";
        }
        return targetURL;
    }

    /**
     * A null argument clears the callback. Otherwise the callback is held weakly, so the shared
     * instance does not keep the page from being collected. The search and voice panel setters
     * below follow the same rule.
     */
    public void setPersonalCenterPage(PersonalCenterCallback callback) {
        if (callback == null){
            this.personalCenterPage = null;
        } else {
            this.personalCenterPage = new WeakReference<>(callback);
        }
    }

    public void setGlobalPage(GlobalVoiceCallback callback) {
        // Unlike the other setters, this keeps a strong reference, so the callback stays reachable
        // until it is replaced with another callback or null.
        this.globalPage = callback;
    }

    public void setVoicePanel(VoiceCommandMatcher matcher) {
        if (matcher == null) {
            this.voicePanel = null;
        } else {
            this.voicePanel = new WeakReference<>(matcher);
        }
    }

    public void setSearchPage(SearchStateChecker checker) {
        if (checker == null){
            this.searchPage = null;
        } else {
            this.searchPage = new WeakReference<>(checker);
        }
    }

    /**
     * Returns the same flags that appendVoiceParam uses for history, but as a bare JSON value,
     * because the router sends it as a named extra. Codes without a flag, such as
     * ACTION_SUBSCRIBE_PAGE, yield an empty string.
     */
    private String getVoiceParam(int currentAction){
        if (currentAction == ACTION_VIDEO_SUBSCRIBE_PAGE_PLAY ) return "{\"isAutoPlay\":true}";
        if (currentAction == ACTION_SUBSCRIBE_PAGE_EDIT) return "{\"isEdit\":true}";
        if (currentAction == ACTION_SUBSCRIBE_PAGE_SELECT) return "{\"isSelect\":true}";
        if (currentAction == ACTION_SUBSCRIBE_PAGE_DELETE_ALL) return "{\"cleanAll\":true}";
        if (currentAction == ACTION_SUBSCRIBE_PAGE_DELETE_FIRST) return "{\"isDelete\":true}";
        return "";
    }
}
