/*
 * Collects the keys of every CustomConfigKey returned for a null tag and hands them to
 * ConfigManager2 in one call. It uses initConfig when isCurrentProcessOrMain(context, "") is true
 * and initConfigWithNames(true, ...) otherwise.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;

import com.tencent.qqlivetv.base.config.ConfigKey;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.ProcessUtils;
import com.tencent.smartscreen.video.config.CustomConfigKey;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;

import java.util.List;

/**
 * Registers the custom config keys with the global config manager.
 */
public class GlobalConfigInitializer extends BaseInitializer {

    private static void applyConfigKeys(Context context) {
        List<ConfigKey> subConfigKeys = CustomConfigKey.findByTag(null);
        // The array is sized to the list and filled in iteration order, so names[i] holds the i-th
        // key; an empty list passes an empty array.
        String[] names = new String[subConfigKeys.size()];
        int index = 0;
        for (ConfigKey configKey : subConfigKeys) {
            // Each key is logged with its type before it is stored in the array.
            KTLog.i("GlobalConfigInitializer",
                    "initMiddlePriority config: " + configKey.key + ", type=" + configKey.type);
            names[index] = configKey.key;
            index++;
        }

        if (ProcessUtils.isCurrentProcessOrMain(context, "")) {
            ConfigManager2.getInstance().initConfig(names);
        } else {
            ConfigManager2.getInstance().initConfigWithNames(true, names);
        }
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(Application app) {
        applyConfigKeys(app);
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    protected String getModuleName() {
        return "GlobalConfig";
    }
}
