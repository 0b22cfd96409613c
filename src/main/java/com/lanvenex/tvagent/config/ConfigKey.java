/*
 * Lists the configuration key names as String constants and finds them by tag at run time. On
 * first use, reflection gathers every String field of this class that is marked @FieldTags and has
 * a non-empty value into a cached list of key/tags pairs. The two findByTag overloads and
 * findKeyByTag all go through the private findByTag, which filters that cache. To add a key,
 * declare a String constant with @FieldTags; a constant without the annotation is never returned.
 */
package com.lanvenex.tvagent.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.config.annotation.FieldTags;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class ConfigKey {

    // SDK相关的配置KEY， 一些常量
    public static final String TAG_SDK = "sdk";

    @FieldTags
    public static final String VOICE_NEW_PRIVACY_CONFIG = "voice_new_privacy_config";
    @FieldTags
    public static final String VOICE_PRIVACY_POLICY_CONFIG = "voice_privacy_policy_config";
    @FieldTags
    public static final String VOICE_OPENINTENT_API_KEY = "voice_openintent_api_key";

    @FieldTags
    public static final String VOICE_MIDDLEWARE_CONFIG = "voice_middleware_config";
    @FieldTags
    public static final String VOICE_XIAOWEI_CONFIG = "voice_xiaowei_config";

    /**
     * Keys tagged with TAG_SDK are what findKeyByTag("sdk") returns.
     */
    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_REQUEST_CONFIG = "voice_request_config";

    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_VAD_CONFIG = "voice_vad_config";

    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_CLOUD_SAVE_CONFIG = "voice_cloud_save_config";
    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_PLATFORM_SELECT_CONFIG = "voice_platform_select_config";
    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_POLICY_CONTROLS = "voice_policy_controls";
    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_AUDIO_PLAYER_CONFIG = "voice_audio_player_config";
    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_TRANSFER_PROTOCOL_CONFIG = "voice_transfer_protocol_config";
    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_TRANSFER_CHUNK_CONFIG = "voice_transfer_chunk_config";

    @FieldTags
    public static final String VOICE_TRANSMISSION_CONFIG = "voice_transmission_config";

    @FieldTags
    public static final String VOICE_FILING_NUMBER_CONFIG = "voice_filing_number_config";
    @FieldTags
    public static final String VOICE_QR_CODE_CONFIG = "voice_qr_code_config";
    @FieldTags
    public static final String VOICE_IOT_CONFIG = "voice_iot_config";
    @FieldTags
    public static final String VOICE_AUTOTEST_SAMPLESET_LIST = "voice_autotest_sampleset_list";
    @FieldTags
    public static final String VOICE_DAILY_AUTOTEST_SAMPLESET = "voice_daily_autotest_sampleset";
    @FieldTags
    public static final String VOICE_DAILY_AUTOTEST_FUNCTION_SAMPLESET = "voice_daily_autotest_function_sampleset";

    @FieldTags
    public static final String QQMUSIC_JUMP_TO_MARKET_PACKAGE_CONFIG = "qqmusic_jump_to_market_package_config";
    @FieldTags
    public static final String VOICE_FUNCTION_TAB_CONFIG = "voice_function_tab_config";
    @FieldTags
    public static final String VOICE_CUSTOM_CAMERA_CONFIG = "voice_custom_camera_config";
    @FieldTags
    public static final String VOICE_CAMERA_RECOMMEND_CONFIG = "voice_camera_recommend_config";

    @FieldTags
    public static final String VOICE_RIGHTLY_CONFIG  = "voice_rightly_config";

    @FieldTags
    public static final String VOICE_GUIDE_CONTENT = "voice_guide_content";

    @FieldTags
    public static final String VOICE_GUIDE_ANIMATION_CONFIG = "voice_guide_animation_config";

    @FieldTags
    public static final String VOICE_IOT_CONTENT = "voice_iot_content";

    @FieldTags
    public static final String VOICE_ASSISTANT_FUNCTION_CONTENT = "voice_assistant_function_content";


    @FieldTags
    public static final String VOICE_SETTINGS_CONTENT = "voice_settings_content";

    @FieldTags
    public static final String VOICE_TIP_DIALOG_DATA = "voice_tip_dialog_data";

    @FieldTags
    public static final String VOICE_XW_SHARE_GUIDE_CONTENT = "voice_xiaowei_share_guide_content";

    @FieldTags
    public static final String VOICE_OPEN_PROTOCOL_CONFIG = "voice_open_protocol_config";

    @FieldTags
    public static final String VOICE_MOBILE_CONNECT_CONFIG = "voice_mobile_connect_config";

    @FieldTags
    public static final String TIPS_CONTENT_CFG_KEY = "default_tips_content_config";

    @FieldTags
    public static final String VOICE_AUDIO_QUALITY_CONFIG = "voice_audio_quality_config";

    @FieldTags
    public static final String VOICE_REMOTE_PROMPT_CONFIG = "voice_remote_prompt_config";

    @FieldTags
    public static final String DEFAULT_VIDEO_PACKAGE = "DEFAULT_VIDEO_PACKAGE";

    @FieldTags
    public static final String VOICE_NEXT_HINT_CONFIG = "voice_next_hint_config";

    @FieldTags
    public static final String VOICE_ONESHOT_CONFIG = "voice_oneshot_config";


    @FieldTags
    public static final String CHILD_VOICE_PRINT_CONFIG = "child_voice_print_config";
    @FieldTags
    public static final String FACE_SETTING_CONFIG = "face_setting_config";
    @FieldTags
    public static final String VOICE_ODK_CONFIG = "voice_odk_config";


    @FieldTags
    public static final String VOICE_BADCASE_COLLECT_CONFIG = "voice_badcase_collect_config";
    @FieldTags
    public static final String LETV_STAR_ID = "letv_star_id";

    @FieldTags
    public static final String VOICE_PERMISSION_CONFIG = "voice_permission_config";
    @FieldTags
    public static final String BROADCAST_VOICE_STATE_CONFIG = "broadcast_voice_state_config";

    @FieldTags
    public static final String VOICE_PROTOCOL_UNSUPPORTED_CONFIG = "voice_protocol_unsupported_config";
    @FieldTags
    public static final String VOICE_SHOW_DRAWINGCACHE_DURATION_CONFIG = "voice_show_drawingcache_duration_config";

    @FieldTags
    public static final String BEACON_APP_KEY = "BEACON_APP_KEY";
    @FieldTags
    public static final String BEACON_LOG_HOST = "BEACON_LOG_HOST";
    @FieldTags
    public static final String BEACON_LOG_HOST_DEFAULT = "BEACON_LOG_HOST_DEFAULT";

    @FieldTags
    public static final String BEACON_POLICY_HOST = "BEACON_POLICY_HOST";
    @FieldTags
    public static final String BEACON_POLICY_HOST_DEFAULT = "BEACON_POLICY_HOST_DEFAULT";

    @FieldTags
    public static final String VOICE_KEEP_ALIVE_CONFIG = "voice_keep_alive_config";
    @FieldTags
    public static final String VOICE_LANG_SETTINGS = "voice_lang_settings";
    @FieldTags
    public static final String VOICE_FLOATING_WINDOW_TYPE_CONFIG = "voice_floating_window_type_config";

    @FieldTags
    public static final String VOICE_REBOOT_CONFIG = "voice_reboot_config";

    @FieldTags
    public static final String HTTPDNS_SUPPORT_IP = "httpdns_support";


    @FieldTags
    public static final String APP_RUN_ENV = "APP_RUN_ENV";

    @FieldTags(tags=TAG_SDK)
    public static final String VOICE_DOMAIN = "VOICE_DOMAIN";
    @FieldTags(tags=TAG_SDK)
    public static final String VIDEO_DOMAIN = "VIDEO_DOMAIN";

    @FieldTags(tags=TAG_SDK)
    public static final String VOICE_DOMAIN_DEFAULT = "VOICE_DOMAIN_DEFAULT";

    @FieldTags(tags=TAG_SDK)
    public static final String VIDEO_DOMAIN_DEFAULT = "VIDEO_DOMAIN_DEFAULT";

    @FieldTags(tags = TAG_SDK)
    public static final String LICENSE_TAG = "LICENSE_TAG";

    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_APP_ID = "VOICE_APP_ID";

    @FieldTags(tags = TAG_SDK)
    public static final String VOICE_AGENT_FEEDBACK_CFG_KEY = "voice_agent_feedback_config";
    @FieldTags
    public static final String VOICE_APP_STORE_CONFIG = "voice_app_store_config";

    @FieldTags
    public static final String REMOTE_CONTROL_MODULE_CONFIG="remote_control_module_config";


    /**
     * Filled once by the double-checked lock in findByTag. Being volatile, it lets other threads
     * see the fully built list once it is published.
     */
    private static volatile List<ConfigKey> sConfigKeysCache;
    public final String key;
    public final String[] tags;
    private static final String TAG = "ConfigKey";

    public ConfigKey(String key, String[] tags){
        this.key = key;
        this.tags = tags;
    }

    /**
     * 根据tag寻找对应的keyName，tag为空时返回全部
     */
    public static List<String> findKeyByTag(String tag) {
        // Example: passing "sdk" yields names such as "voice_request_config" and "VOICE_DOMAIN",
        // but not "voice_iot_config". A null or empty tag yields every key.
        List<String> res = new ArrayList<>();
        findByTag(tag, key -> {
            res.add(key.key);
        });
        return res;
    }

    public static List<ConfigKey> findByTag(String tag) {
        List<ConfigKey> res = new ArrayList<>();
        // Returns the cached ConfigKey objects themselves in a new list; the list can be changed
        // without touching the cache.
        findByTag(tag, res::add);
        return res;
    }

    private static List<ConfigKey> initConfigKeys(){
        long start = System.currentTimeMillis();
        List<ConfigKey> list = new ArrayList<>();

        Class<ConfigKey> sdkConfigKeyClz = ConfigKey.class;
        // Only this class's own fields are examined, including private and instance ones; the
        // checks below filter them.
        Field[] fields = sdkConfigKeyClz.getDeclaredFields();
        Logger2.info(TAG, "initConfigKeys fields size=" + fields.length);
        for (Field field : fields) {
            // Makes private fields readable as well; the type and annotation checks below decide
            // which fields are used.
            field.setAccessible(true);
            // TAG_SDK, TAG and the instance field key are Strings but have no @FieldTags, so they
            // are skipped.
            if (String.class.equals(field.getType()) && field.isAnnotationPresent(FieldTags.class)){
                try {
                    // All the annotated fields are static, and for static fields Field.get ignores
                    // its argument.
                    String keyName = (String) field.get(ConfigKey.class);
                    // A null or empty value is skipped without a log entry.
                    if (!TextUtils.isEmpty(keyName)) {
                        String[] tags = field.getAnnotation(FieldTags.class).tags();
                        Logger2.info(TAG, "initConfigKeys keyName=" + keyName + " tags=" + Arrays.toString(tags));
                        // The list keeps the order of getDeclaredFields, which the JVM does not
                        // guarantee to follow the source order.
                        list.add(new ConfigKey(keyName, tags));
                    }
                } catch (IllegalAccessException e) {
                    Logger2.info(TAG, "initConfigKeys IllegalAccessException: " + e);
                    e.printStackTrace();
                }
            }
        }
        Logger2.info(TAG, "initConfigKeys take millis: " + (System.currentTimeMillis() - start));

        return list;
    }

    /**
     * A private callback type lets both public lookups share one filtering loop.
     */
    private interface KeyConsumer{
        void accept(ConfigKey key);
    }

    private static void findByTag(String tag, KeyConsumer consumer){
        // With no consumer the method returns before building the cache, so that call does no
        // reflection.
        if (consumer == null) {
            return;
        }

        // The first check avoids locking once the cache exists. The second stops two threads that
        // both saw null from each building the list.
        if (sConfigKeysCache == null) {
            synchronized (ConfigKey.class) {
                if (sConfigKeysCache == null) {
                    sConfigKeysCache = initConfigKeys();
                }
            }
        }

        for (ConfigKey configKey : sConfigKeysCache) {
            // A null or empty tag passes every key through.
            if ( TextUtils.isEmpty(tag)) {
                consumer.accept(configKey);
            } else {
                for(String aTag : configKey.tags) {
                    // The match is exact and case-sensitive. The break hands a key to the consumer
                    // only once, even if its tags repeat the value.
                    if ( TextUtils.equals(aTag, tag)) {
                        consumer.accept(configKey);
                        break;
                    }
                }
            }
        }

    }
}
