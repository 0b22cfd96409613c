/*
 * Gathers the string resource ids shown by the agent's screens, dialogs and voice windows, plus
 * two plain event-name strings for the daily autotest stats. Each int field copies an id from the
 * generated R.string class. Callers pass these ids to the usual resource lookups, so no text is
 * read here. The class has no state and no methods.
 */
package com.lanvenex.tvagent;

/**
 * Strings of the agent's screens and windows, from R; the two *_STAT are the daily autotest event names.
 */
public final class AppResources {
    /**
     * Plain text, not a resource id: the event name the daily autotest reports under. It must keep
     * matching whatever name the stat side looks for.
     */
    public static final String DAILY_TEST_STAT = "voice_daily_autotest";
    /**
     * The upload step's event name. It adds an _upload suffix to DAILY_TEST_STAT so the two events
     * can be told apart in reports.
     */
    public static final String DAILY_UPLOAD_STAT = "voice_daily_autotest_upload";
    /**
     * From here on each value is an int R.string id, not the text itself. Turning it into text
     * needs a Context or Resources lookup.
     */
    public static final int STRING_DELAY_TOAST = R.string.STRING_DELAY_TOAST;
    public static final int STRING_DOWNLOAD_FAILED = R.string.STRING_DOWNLOAD_FAILED;
    /**
     * STRING_FIRST_* and STRING_SECOND_* come in on/off pairs, and each keeps its resource's name
     * unchanged.
     */
    public static final int STRING_FIRST_OFF = R.string.STRING_FIRST_OFF;
    public static final int STRING_FIRST_ON = R.string.STRING_FIRST_ON;
    public static final int STRING_JOIN_FILE_FAILED = R.string.STRING_JOIN_FILE_FAILED;
    public static final int STRING_NO_UPLOAD_INFO = R.string.STRING_NO_UPLOAD_INFO;
    public static final int STRING_REQUEST_FAILED = R.string.STRING_REQUEST_FAILED;
    public static final int STRING_SAMPLE_COUNT = R.string.STRING_SAMPLE_COUNT;
    public static final int STRING_SECOND_OFF = R.string.STRING_SECOND_OFF;
    public static final int STRING_SECOND_ON = R.string.STRING_SECOND_ON;
    public static final int STRING_UNZIP_FAILED = R.string.STRING_UNZIP_FAILED;
    public static final int STRING_UNZIP_SUCCESS = R.string.STRING_UNZIP_SUCCESS;
    public static final int autotest_start_delayed = R.string.autotest_start_delayed;
    public static final int badCaseTip = R.string.badCaseTip;
    /**
     * The field name drops the _text suffix of its resource, cancel_text. Edit cancel_text to
     * change the shown word.
     */
    public static final int cancel = R.string.cancel_text;
    public static final int defaultTipText = R.string.defaultTipText;
    /**
     * Renamed the same way as cancel: the resource is delete_text.
     */
    public static final int delete = R.string.delete_text;
    public static final int delete_sampleset_title = R.string.delete_sampleset_title;
    /**
     * The lower-case *_format ids sit beside upper-case STRING_* ids of similar meaning, such as
     * download_failed_format and STRING_DOWNLOAD_FAILED. Each points to its own resource, so
     * changing one text leaves the other as it was.
     */
    public static final int download_failed_format = R.string.download_failed_format;
    public static final int download_retry = R.string.download_retry;
    public static final int download_start = R.string.download_start;
    public static final int downloading = R.string.downloading;
    public static final int guideTitle = R.string.guideTitle;
    /**
     * guideTitle, pleaseSpeakTitle, pleaseSpeakAgainTitle and shortPressTitle each have a *Dialect
     * twin that names a separate resource. Adding or renaming a title means keeping both entries
     * in step.
     */
    public static final int guideTitleDialect = R.string.guideTitleDialect;
    public static final int hintsDefaultTitle = R.string.hintsDefaultTitle;
    public static final int overlayPermissionTip = R.string.overlayPermissionTip;
    public static final int overlayPermissionToast = R.string.overlayPermissionToast;
    public static final int permission_dialog_message = R.string.permission_dialog_message;
    public static final int permission_dialog_negative = R.string.permission_dialog_negative;
    public static final int permission_dialog_positive = R.string.permission_dialog_positive;
    public static final int permission_dialog_title = R.string.permission_dialog_title;
    public static final int pleaseSpeakAgainTitle = R.string.pleaseSpeakAgainTitle;
    public static final int pleaseSpeakAgainTitleDialect = R.string.pleaseSpeakAgainTitleDialect;
    public static final int pleaseSpeakTitle = R.string.pleaseSpeakTitle;
    public static final int pleaseSpeakTitleDialect = R.string.pleaseSpeakTitleDialect;
    public static final int remoteCtrlUnavailableTip = R.string.remoteCtrlUnavailableTip;
    public static final int sample_count_format = R.string.sample_count_format;
    public static final int sample_url_selected = R.string.sample_url_selected;
    public static final int sampleset_deleted = R.string.sampleset_deleted;
    public static final int sampleset_scan_done = R.string.sampleset_scan_done;
    public static final int shortPressTitle = R.string.shortPressTitle;
    public static final int shortPressTitleDialect = R.string.shortPressTitleDialect;
    public static final int tipsRoleDefault = R.string.tipsRoleDefault;
    public static final int unzip_failed_format = R.string.unzip_failed_format;
    public static final int unzip_success = R.string.unzip_success;
    public static final int unzipping = R.string.unzipping;
    /**
     * voice_default_tips and voice_default_tips_audio are separate resources. The
     * voice_feedback_network_* ids below are also distinct from the voice_error_network and
     * voice_network_disconnected ids held in VoiceStrings.
     */
    public static final int voice_default_prompt = R.string.voice_default_prompt;
    public static final int voice_default_tips = R.string.voice_default_tips;
    public static final int voice_default_tips_audio = R.string.voice_default_tips_audio;
    public static final int voice_feedback_network_disconnected = R.string.voice_feedback_network_disconnected;
    public static final int voice_feedback_network_error = R.string.voice_feedback_network_error;
    public static final int xx = R.string.xx;
}
