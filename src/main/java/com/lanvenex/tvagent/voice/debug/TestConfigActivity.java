/*
 * Runs a debug settings screen that shows build, plugin and patch information and lets a tester
 * override the server environment, URL scheme, voice engine, audio transfer mode, wake word, log
 * levels and voice-data saving. onCreate binds the views, attaches listeners, then calls the
 * refresh and init methods to fill each section from stored config. Radio groups map a checked
 * child's position to a key in parallel name/key lists, and the handlers write that key to
 * TestConfig, DebugConfig, ServerEnvConfig or WakeWordConfig. Choosing a voice engine re-runs
 * refreshEchoModeGroup, because whether the transfer-mode section is shown depends on which engine
 * is selected. Each handler wraps its work in before/after EventCollector calls.
 */
package com.lanvenex.tvagent.voice.debug;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.aiagent.TvAgentModule;
import com.lanvenex.aiagent.base.log.DropBoxDumper;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.ToastUtils;
import com.lanvenex.aiagent.plugincore.PluginModel;
import com.lanvenex.aiagent.plugincore.proxy.PluginProxy;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.recognizer.PlatformPolicy;
import com.lanvenex.tvagent.voice.recognizer.TransferPolicy;
import com.lanvenex.tvagent.voice.recognizer.WakeWordConfig;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.Arrays;
import java.util.List;

/**
 * Test configuration activity for AI Agent debugging and development.
 */
public class TestConfigActivity extends Activity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "TestConfigActivity";

    /**
     * Display names and stored keys are paired by index, and radio child i is labelled with
     * names[i] and saves keys[i]; the same pairing holds for the echo and wake word lists below.
     */
    private final List<String> voiceEngineNames = Arrays.asList("AILAB", "WX");
    private final List<String> voiceEngineKeys = Arrays.asList("ailab", "wx");
    private final List<String> echoModeNames = Arrays.asList("Echo", "Chunk");
    private final List<String> echoModeKeys = Arrays.asList("echo", "chunk");
    private final List<String> echoModeNamesWebSocket = Arrays.asList("Echo", "WebSocket");
    private final List<String> echoModeKeysWebSocket = Arrays.asList("echo", "websocket");
    /**
     * Points at one of the two echo name/key pairs. refreshEchoModeGroup swaps it and
     * selectEchoMode reads it, so a saved key always matches the label that was shown.
     */
    private List<String> currentEchoModeNames = echoModeNames;
    private List<String> currentEchoModeKeys = echoModeKeys;

    private final List<String> wakeWordNames = Arrays.asList(
            "\u53ee\u5f53\u53ee\u5f53", "\u5c0f\u5fae\u5c0f\u5fae"
    );

    private final List<String> wakeWordKeys = Arrays.asList(
            "dingdangdingdang", "xiaoweixiaowei"
    );

    private TextView guidText;
    private TextView serverInfoText;
    private TextView languageText;
    private TextView pluginInfoText;
    private TextView tinkerInfoText;
    private RadioGroup envRadioGroup;
    private RadioGroup serverUrlRadioGroup;
    private CheckBox testModeCheckBox;
    private CheckBox saveVoiceDataCheckBox;
    private View wakeWordSectionView;
    private CheckBox voiceEngineCheckBox;
    private RadioGroup voiceEngineRadioGroup;
    private View echoSectionView;
    private CheckBox echoModeCheckBox;
    private RadioGroup echoModeRadioGroup;
    private RadioGroup wakeWordRadioGroup;
    private Button accessibilityButton;
    private Button exitButton;
    private TextView tinkerApplyButton;
    private TextView tinkerCleanButton;
    private Button clearLogButton;
    private RadioGroup voiceModeRadioGroup;
    private RadioGroup logLevelRadioGroup;
    private TextView logCountText;

    /**
     * Finds the position of the checked child and saves the wake word key at that position. Each
     * child index must have a key, so the group cannot hold more buttons than wakeWordKeys. An id
     * of -1 (nothing checked) matches no child and saves nothing.
     */
    private void selectWakeWord(int checkedId) {
        for (int i = 0; i < wakeWordRadioGroup.getChildCount(); ++i) {
            if (wakeWordRadioGroup.getChildAt(i).getId() == checkedId) {
                WakeWordConfig.setWakeWord(this, wakeWordKeys.get(i));
            }
        }
    }

    /**
     * Saves the transfer-type key for the checked position from the current pair. For example,
     * with the WebSocket pair active, checking child 1 stores "websocket".
     */
    private void selectEchoMode(int checkedId) {
        for (int i = 0; i < echoModeRadioGroup.getChildCount(); ++i) {
            if (echoModeRadioGroup.getChildAt(i).getId() == checkedId) {
                TestConfig.getInstance().setTransferType(currentEchoModeKeys.get(i));
                TestConfig.getInstance().saveConfig();
            }
        }
    }

    /**
     * After saving the engine key, the echo section is rebuilt so its visibility and enabled state
     * follow the new engine.
     */
    private void selectVoiceEngine(int checkedId) {
        for (int i = 0; i < voiceEngineRadioGroup.getChildCount(); ++i) {
            if (voiceEngineRadioGroup.getChildAt(i).getId() == checkedId) {
                TestConfig.getInstance().setVoiceSdk(voiceEngineKeys.get(i));
                TestConfig.getInstance().saveConfig();
                refreshEchoModeGroup();
            }
        }
    }

    /**
     * Maps the stored scheme to a radio id. An empty scheme gives default, "https" gives https,
     * and any other non-empty value, such as "http", gives http.
     */
    private int getServerUrlCheckedId() {
        int checkedId;
        String scheme = TestConfig.getInstance().getScheme();

        if (TextUtils.isEmpty(scheme)) {
            checkedId = TagIds.scheme_default;
        } else if ("https".equals(scheme)) {
            checkedId = TagIds.scheme_https;
        } else {

            checkedId = TagIds.scheme_http;
        }

        return checkedId;
    }

    /**
     * RELEASE and any other enum value not listed fall through to the release button.
     */
    private int getServerEnvCheckedId() {
        int checkedId;
        ServerEnvConfig.ServerEnv serverEnv = ServerEnvConfig.getServerEnv();

        switch (serverEnv) {

            case TEST:
                checkedId = TagIds.env_test;
                break;
            case PRE_RELEASE:
                checkedId = TagIds.env_pre_release;
                break;
            case RELEASE:
            default:
                checkedId = TagIds.env_release;
                break;
        }

        return checkedId;

    }

    /**
     * Enables or disables every child view, so a radio group can keep a checked button that the
     * user cannot change.
     */
    public void setGroupEnabled(RadioGroup radioGroup, boolean isEnabled) {
        for (int index = 0; index < radioGroup.getChildCount(); ++index) {
            View childView = radioGroup.getChildAt(index);

            childView.setEnabled(isEnabled);
        }

    }


    /**
     * The stored show mode is 1-based and the child index is 0-based. Mode 3 checks child 2, while
     * mode 0 or lower is clamped to child 0. The listener stores index + 1. If the mode points
     * past the last child, getChildAt returns null and nothing is checked.
     */
    public void initLogLevelGroup() {
        int checkValue = Math.max(0, DebugInfoController.getInstance(this).getShowMode() - 1);

        RadioButton radioButton = (RadioButton) logLevelRadioGroup.getChildAt(checkValue);
        if (radioButton != null) {
            logLevelRadioGroup.check(radioButton.getId());
        }


        // The listener is attached after the initial check, so that check is not written back.
        logLevelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);

                for (int index = 0; index < group.getChildCount(); ++index) {
                    if (group.getChildAt(index).getId() == checkedId) {
                        DebugInfoController.getInstance(TestConfigActivity.this).setShowMode(index + 1);
                    }
                }

                EventCollector.getInstance().onRadioGroupChecked(group, checkedId);
            }
        });

    }

    public void initWakeWordGroup() {

        // The wake word radios stay editable only when the agent config's result code is 0.
        int versionCode = TvAgentModule.getInstance().getAgentConfig().getResultCode();

        setGroupEnabled(wakeWordRadioGroup, versionCode == 0);

        String savedKey = WakeWordConfig.getWakeWord(this);

        // The listener is removed while checks are set in code, so that restoring the saved key
        // does not save it again.
        wakeWordRadioGroup.setOnCheckedChangeListener(null);

        for (int i = 0; i < wakeWordRadioGroup.getChildCount() && i < wakeWordKeys.size(); ++i) {

            RadioButton radioButton = (RadioButton) wakeWordRadioGroup.getChildAt(i);

            radioButton.setText(wakeWordNames.get(i));

            if (TextUtils.equals(savedKey, wakeWordKeys.get(i))) {
                wakeWordRadioGroup.check(radioButton.getId());
            }
        }


        wakeWordRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);

                selectWakeWord(checkedId);

                EventCollector.getInstance().onRadioGroupChecked(group, checkedId);
            }
        });
    }

    public void initVoiceModeGroup() {
        // The stored value is used directly as a child index, and the listener saves the index the
        // same way. An index outside the children leaves nothing checked.
        int checkValue = TestConfig.getInstance().getSaveFarVoiceLog();

        RadioButton childAt = (RadioButton) voiceModeRadioGroup.getChildAt(checkValue);

        if (childAt != null) {
            voiceModeRadioGroup.check(childAt.getId());
        }

        voiceModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);

                for (int index = 0; index < group.getChildCount(); ++index) {
                    if (group.getChildAt(index).getId() == checkedId) {
                        TestConfig.getInstance().setSaveFarVoiceLog(index);
                        TestConfig.getInstance().saveConfig();
                    }
                }

                EventCollector.getInstance().onRadioGroupChecked(group, checkedId);
            }
        });

    }


    /**
     * The section is shown only when PlatformPolicy selects "ailab". The checkbox and radios are
     * enabled only if TestConfig also holds a non-empty transfer-type override. The highlighted
     * radio follows the recognizer's active transfer type rather than the override. For example,
     * with engine "ailab", an empty override and a default of "websocket", the section shows
     * Echo/WebSocket, both disabled, with the active type checked.
     */
    public void refreshEchoModeGroup() {

        VoiceRecognizerManager voiceRecognizerManager = VoiceRecognizerManager.getInstance();

        String voiceRecognizerTransferType = voiceRecognizerManager.getTransferType();

        String defaultTransferType = TransferPolicy.getDefaultTransferType();

        String testConfigTransferType = TestConfig.getInstance().getTransferType();

        boolean isAilab = "ailab".equals(PlatformPolicy.selectVoiceSdk());
        // isOappSdk ends up equal to isAilab, and isEnabled is set only when both isAilab and a
        // non-empty override are true.
        boolean isOappSdk = false;
        boolean isEnabled = false;

        if (isAilab && !TextUtils.isEmpty(testConfigTransferType)) {
            isOappSdk = true;
            isEnabled = true;
        } else if (isAilab) {
            isOappSdk = true;
        }

        if (isOappSdk) {
            echoSectionView.setVisibility(View.VISIBLE);


            // The default transfer type decides whether the second button means chunk or
            // websocket.
            if ("websocket".equals(defaultTransferType)) {
                currentEchoModeNames = echoModeNamesWebSocket;
                currentEchoModeKeys = echoModeKeysWebSocket;
            } else {
                currentEchoModeNames = echoModeNames;
                currentEchoModeKeys = echoModeKeys;
            }

            // This runs before the buttons are relabelled. When it changes the box,
            // onCheckedChanged fires and reads whichever radio is currently checked.
            echoModeCheckBox.setChecked(isEnabled);
            setGroupEnabled(echoModeRadioGroup, isEnabled);
            // Detaching the listener keeps the programmatic check below from calling
            // selectEchoMode and saving a value.
            echoModeRadioGroup.setOnCheckedChangeListener(null);

            // Bounded by both the child count and the key count, so extra children keep their
            // layout text and are never matched.
            for (int i = 0; i < echoModeRadioGroup.getChildCount() && i < currentEchoModeKeys.size(); ++i) {

                RadioButton radioButton = (RadioButton) echoModeRadioGroup.getChildAt(i);

                radioButton.setText(currentEchoModeNames.get(i));

                if (TextUtils.equals(voiceRecognizerTransferType, currentEchoModeKeys.get(i))) {
                    echoModeRadioGroup.check(radioButton.getId());
                }
            }


            echoModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);

                    selectEchoMode(checkedId);

                    EventCollector.getInstance().onRadioGroupChecked(group, checkedId);

                }
            });

        } else {
            echoSectionView.setVisibility(View.GONE);
        }
    }

    public void refreshInfoTexts() {


        // The env and scheme group listeners are already attached in onCreate, so these checks go
        // through onCheckedChanged and write the same env and scheme back.
        envRadioGroup.check(getServerEnvCheckedId());
        serverUrlRadioGroup.check(getServerUrlCheckedId());
        testModeCheckBox.setChecked(DebugConfig.isTestBeforeRelease());
        // Reads the static flag that the save-voice checkbox handler keeps in step with
        // TestConfig.
        saveVoiceDataCheckBox.setChecked(DebugFiles.saveVoiceEnabled);
        testModeCheckBox.setEnabled(true);
        guidText.setText(AgentConfig.getGuid());
        serverInfoText.setText(AgentConfig.getAppVersion() + "(" + AgentConfig.getVnCode() + ")");
        languageText.setText(AgentConfig.getQua(false));
        logCountText.setText(String.valueOf(DebugFiles.getKwsTriggerNum()));

        // Lists the plugin names whose loaded model is shown. A newline is added only once the
        // builder holds text, and a plugin that is not found adds nothing.
        String[] pluginTempArray = new String[]{"aiagentability"};
        StringBuilder stringBuilder = new StringBuilder("");


        for (String str : pluginTempArray) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append("\n");
            }
            PluginModel pluginModel =  PluginProxy.getPluginLoaderHelperProxy().getPlugin(str);

            if (pluginModel != null) {
                stringBuilder.append(pluginModel);
            }
        }

        String pluginInfoStr = stringBuilder.toString();

        pluginInfoText.setText(pluginInfoStr);

        // Builds the patch status line from the patch manager proxy. The first field is the
        // constant false.
        String tinkerInfo =
                String.format("I'm Tinker patch: %s | TinkerId: %s | Patch is loaded: %s | PatchVersion: %s",
                        false,
                        PluginProxy.getTinkerManagerProxy().getTinkerId(),
                        PluginProxy.getTinkerManagerProxy().isTinkerLoaded(),
                        PluginProxy.getTinkerManagerProxy().getLoadedTinkerVersion());

        Logger2.info(TAG, "tinkerInfo: " + tinkerInfo);

        tinkerInfoText.setText(tinkerInfo);

        // The patch apply and clean buttons appear only while test-before-release mode is on.
        tinkerApplyButton.setVisibility(DebugConfig.isTestBeforeRelease() ? View.VISIBLE : View.GONE);
        tinkerCleanButton.setVisibility(DebugConfig.isTestBeforeRelease() ? View.VISIBLE : View.GONE);

    }

    /**
     * Engine overrides are allowed only when child voiceprint search is off, the language is
     * Mandarin, and the platform supports a count of SDKs other than one. The radios are enabled
     * only if, in addition, an override key is already stored. The checked radio follows
     * PlatformPolicy.selectVoiceSdk(), so "wx" checks the second button.
     */
    public void refreshVoiceEngineGroup() {

        boolean isEnabledCheckBox = !AgentConfig.isChildVoicePrintSearch() &&
                !LanguageConfig.isNotMandarin() && PlatformPolicy.getSupportedSdks().size() != 1;

        boolean isEnabledRadioGroup = isEnabledCheckBox && !TextUtils.isEmpty(TestConfig.getInstance().getVoiceSdk());

        voiceEngineCheckBox.setEnabled(isEnabledCheckBox);
        // When this changes the box, the shared checkbox handler fires. While the radios have not
        // yet been checked, getCheckedRadioButtonId returns -1 and nothing is saved.
        voiceEngineCheckBox.setChecked(isEnabledRadioGroup);
        setGroupEnabled(voiceEngineRadioGroup, isEnabledRadioGroup);
        String voiceRecognizerSdk = PlatformPolicy.selectVoiceSdk();
        // Cleared so that checking the current engine below does not call selectVoiceEngine.
        voiceEngineRadioGroup.setOnCheckedChangeListener(null);

        for (int i = 0; i < voiceEngineRadioGroup.getChildCount() && i < voiceEngineKeys.size(); ++i) {

            RadioButton radioButton = (RadioButton) voiceEngineRadioGroup.getChildAt(i);

            radioButton.setText(voiceEngineNames.get(i));

            if (TextUtils.equals(voiceRecognizerSdk, voiceEngineKeys.get(i))) {
                voiceEngineRadioGroup.check(radioButton.getId());
            }
        }

        voiceEngineRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);

                selectVoiceEngine(checkedId);

                EventCollector.getInstance().onRadioGroupChecked(group, checkedId);
            }
        });
    }

    /**
     * Handles the checkboxes by view id, and saves TestConfig at the end for every box, including
     * test mode.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);


        TestConfig testConfig = TestConfig.getInstance();
        int viewId = buttonView.getId();

        if (viewId == TagIds.test_mode_checkbox) {

            Logger2.info(TAG, "switchTestMode: " + isChecked);

            DebugConfig.setTestBeforeRelease(isChecked);
        } else if (viewId == TagIds.save_voice_checkbox) {

            Logger2.info(TAG, "saveVoiceData: " + isChecked);

            // The value is stored as 1 or 0 in config and also mirrored into DebugFiles, which is
            // read elsewhere.
            testConfig.setSaveVoice(isChecked ? 1 : 0);

            DebugFiles.saveVoiceEnabled = isChecked;

        } else if (viewId == TagIds.voice_sdk_checkbox) {

            setGroupEnabled(voiceEngineRadioGroup, isChecked);

            // Turning the override on applies whichever engine radio is already checked; with none
            // checked the id is -1 and nothing is stored. Turning it off clears the key and
            // rebuilds both groups, so the radios show the platform default again.
            if (isChecked) {
                int checkedRadioButtonId = voiceEngineRadioGroup.getCheckedRadioButtonId();

                selectVoiceEngine(checkedRadioButtonId);
            } else {
                testConfig.setVoiceSdk("");
                refreshVoiceEngineGroup();
                refreshEchoModeGroup();
            }

        } else if (viewId == TagIds.transfer_type_checkbox) {

            setGroupEnabled(echoModeRadioGroup, isChecked);

            // The same on/off pattern applies to transfer type. Clearing the key makes
            // refreshEchoModeGroup uncheck the box and disable the radios.
            if (isChecked) {
                int checkedRadioButtonId = echoModeRadioGroup.getCheckedRadioButtonId();
                selectEchoMode(checkedRadioButtonId);
            } else {
                testConfig.setTransferType("");
                refreshEchoModeGroup();
            }
        }

        TestConfig.getInstance().saveConfig();

        EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);

    }

    /**
     * Dispatches clicks by view id.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);

        int viewId = view.getId();

        if (viewId == TagIds.accessibility_button) {

            // Opens the system accessibility settings. If starting the activity throws, a short
            // toast is shown instead.
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");

            try {

                startActivity(intent);

            } catch (Exception e) {
                ToastUtils.showToastText(this, "\u6253\u5f00\u5931\u8d25", Toast.LENGTH_SHORT);
            }

        } else if (viewId == TagIds.exit_button) {

            // Kills the current process outright.
            android.os.Process.killProcess(android.os.Process.myPid());

            System.exit(0);
        } else if (view.getId() == TagIds.tinker_apply_button) {
            // Applies a patch from a fixed file path on external storage.
            PluginProxy.getTinkerManagerProxy().applyPatch(getApplicationContext(), "/sdcard/aiagenttinker.apk");
        } else if (view.getId() == TagIds.tinker_clean_button) {
            PluginProxy.getTinkerManagerProxy().cleanPatch(getApplicationContext());
        } else if (view.getId() == TagIds.dump_log_button) {

            DropBoxDumper.dumpAsync(getApplicationContext());

        } else if (viewId == TagIds.clear_kws_button) {
            Logger2.debug(TAG, "clear");
            // Resets both the displayed count and the stored keyword trigger counter.
            logCountText.setText("0");
            DebugFiles.resetKwsTriggerNum();

        } else if (viewId == TagIds.crash_button) {
            // Throws on the main thread, so the closing onViewClicked call is not reached for this
            // button.
            throw new RuntimeException("Make Crash");
        }

        EventCollector.getInstance().onViewClicked(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up by id from the layout, and each cast assumes the layout's widget
        // types.
        setContentView(LayoutIds.activity_test_config);


        guidText = (TextView) findViewById(TagIds.guid_text);
        serverInfoText = (TextView) findViewById(TagIds.app_version_text);
        languageText = (TextView) findViewById(TagIds.qua_text);
        pluginInfoText = (TextView) findViewById(TagIds.plugin_info_text);
        tinkerInfoText = (TextView) findViewById(TagIds.tinker_info_text);
        tinkerApplyButton = (Button) findViewById(TagIds.tinker_apply_button);
        tinkerCleanButton = (Button) findViewById(TagIds.tinker_clean_button);

        envRadioGroup = (RadioGroup) findViewById(TagIds.env_group);
        serverUrlRadioGroup = (RadioGroup) findViewById(TagIds.scheme_group);
        testModeCheckBox = (CheckBox) findViewById(TagIds.test_mode_checkbox);
        saveVoiceDataCheckBox = (CheckBox) findViewById(TagIds.save_voice_checkbox);
        wakeWordSectionView = findViewById(TagIds.wake_word_section);
        voiceEngineCheckBox = (CheckBox) findViewById(TagIds.voice_sdk_checkbox);
        voiceEngineRadioGroup = (RadioGroup) findViewById(TagIds.voice_sdk_group);
        echoSectionView = findViewById(TagIds.transfer_type_section);
        echoModeCheckBox = (CheckBox) findViewById(TagIds.transfer_type_checkbox);
        echoModeRadioGroup = (RadioGroup) findViewById(TagIds.transfer_type_group);
        wakeWordRadioGroup = (RadioGroup) findViewById(TagIds.wake_word_group);

        accessibilityButton = (Button) findViewById(TagIds.accessibility_button);
        exitButton = (Button) findViewById(TagIds.exit_button);

        voiceModeRadioGroup = (RadioGroup) findViewById(TagIds.far_voice_log_group);
        logCountText = (TextView) findViewById(TagIds.kws_trigger_count_text);

        clearLogButton = (Button) findViewById(TagIds.clear_kws_button);

        logLevelRadioGroup = (RadioGroup) findViewById(TagIds.debug_show_mode_group);


        // The listeners are attached before the refresh calls, so state set by those calls passes
        // through the handlers.
        envRadioGroup.setOnCheckedChangeListener(this);
        serverUrlRadioGroup.setOnCheckedChangeListener(this);
        testModeCheckBox.setOnCheckedChangeListener(this);
        saveVoiceDataCheckBox.setOnCheckedChangeListener(this);
        voiceEngineCheckBox.setOnCheckedChangeListener(this);
        echoModeCheckBox.setOnCheckedChangeListener(this);
        clearLogButton.setOnClickListener(this);
        accessibilityButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        tinkerApplyButton.setOnClickListener(this);
        tinkerCleanButton.setOnClickListener(this);

        findViewById(TagIds.dump_log_button).setOnClickListener(this);
        findViewById(TagIds.crash_button).setOnClickListener(this);

        // refreshEchoModeGroup reads engine state through PlatformPolicy rather than the voice
        // engine views. Wake word and log level setup come last.
        refreshInfoTexts();
        refreshVoiceEngineGroup();
        initVoiceModeGroup();
        refreshEchoModeGroup();
        initWakeWordGroup();
        initLogLevelGroup();
    }


    /**
     * Shared handler for the env and scheme groups. Radio ids are unique across both groups, so
     * checkedId alone picks the action. The env choices go only to ServerEnvConfig, while scheme
     * choices are saved through TestConfig, with "" for default.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);

        if (checkedId == TagIds.env_release) {
            ServerEnvConfig.setServerEnv(ServerEnvConfig.ServerEnv.RELEASE);
        } else if (checkedId == TagIds.env_test) {
            ServerEnvConfig.setServerEnv(ServerEnvConfig.ServerEnv.TEST);
        } else if (checkedId == TagIds.env_pre_release) {
            ServerEnvConfig.setServerEnv(ServerEnvConfig.ServerEnv.PRE_RELEASE);
        } else if (checkedId == TagIds.scheme_default) {
            TestConfig.getInstance().setScheme("");
            TestConfig.getInstance().saveConfig();
        } else if (checkedId == TagIds.scheme_http) {

            TestConfig.getInstance().setScheme("http");
            TestConfig.getInstance().saveConfig();
        } else if (checkedId == TagIds.scheme_https) {

            TestConfig.getInstance().setScheme("https");

            TestConfig.getInstance().saveConfig();
        }
        EventCollector.getInstance().onRadioGroupChecked(group, checkedId);
    }

    /**
     * Reports the touch to the event collector before and after normal dispatch, passing the
     * dispatch result on the second call.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionEvent, false, true);
        boolean bool = super.dispatchTouchEvent(motionEvent);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionEvent, bool, false);

        return bool;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor is notified before the superclass handles the result.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the event collector after the superclass has applied
        // it.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor sees the new intent before the superclass does.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);

    }

    @Override
    public void onUserInteraction() {
        // Notifies the silent-call monitor of each user interaction before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();

    }
}
