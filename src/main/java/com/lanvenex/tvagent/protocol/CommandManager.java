package com.lanvenex.tvagent.protocol;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局命令与 preDef 命令管理器
 *
 * <h3>一、Global 命令（{@code _commands["0_global"]}）</h3>
 * 已注册的全局命令名合并到 {@code "0_global"} 字符串数组中；
 * 以 {@code "del::"} 开头的命令名表示从该数组中删除对应的命令。
 * 自定义 Global 命令参考 {@link GlobalCommand} 接口。
 *
 * <h3>二、PreDef 命令（{@code _commands}）</h3>
 * 格式为 JSON 对象 {@code "key": String[]}，每个 key 作为 {@code _commands} 的同名字段写入。
 * 自定义 PreDef 命令参考 {@link PreDefCommand} 接口。
 *
 * @see GlobalCommand
 * @see PreDefCommand
 */
public class CommandManager {

    // 全局命令
    private final Map<String, GlobalCommand> globalCommands = new ConcurrentHashMap<>();
    // 私有命令
    private final Map<String, PreDefCommand> preDefCommands = new ConcurrentHashMap<>();

    // 按注册顺序保存的私有命令
    private final List<PreDefCommand> preDefCommandList = new ArrayList<>();

    /**
     * The holder class creates the instance on the first call, and JVM class initialisation makes
     * this thread-safe without locking.
     */
    public static CommandManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CommandManager() {
    }

    /**
     * 单例。
     */
    private static class InstanceHolder {
        private static final CommandManager INSTANCE = new CommandManager();
    }

    /**
     * 合并 global 命令到 _commands["0_global"] 数组。
     * 规则：
     * <ul>
     *   <li>将 JSON 中已有的 global 命令全部解析为集合</li>
     *   <li>遍历已注册的 global 命令：
     *     <ul>
     *       <li>{@code del::xxx} → 从 JSON 中删除 xxx</li>
     *       <li>{@code xxx} 已存在 → 替换（无变化，已在集合中）</li>
     *       <li>{@code xxx} 不存在 → 新增</li>
     *     </ul>
     *   </li>
     *   <li>将合并后的结果写回 _commands["0_global"]</li>
     * </ul>
     */
    private void mergeGlobalCommands(JSONObject commands) {
        JSONArray globalArray = commands.optJSONArray("0_global");
        if (globalArray == null) {
            globalArray = new JSONArray();
        }

        // 将现有的 global 命令解析为 LinkedHashMap（key & value 均为命令字符串）
        int count = globalArray.length();
        // Insertion order follows the JSON array, so a rebuild keeps the original order. Empty
        // strings are skipped here, but they stay in the written array unless a deletion rebuilds
        // it from this map.
        Map<String, String> existingCommands = new LinkedHashMap<>();
        for (int i = 0; i < count; ++i) {
            String cmd = globalArray.optString(i);
            if (!TextUtils.isEmpty(cmd)) {
                existingCommands.put(cmd, cmd);
            }
        }

        // 遍历注册的 global 命令进行合并
        for (String key : globalCommands.keySet()) {
            if (key.startsWith("del::")) {
                // Drops the five-character "del::" prefix, e.g. "del::abc" becomes "abc".
                String deleteCommand = key.substring(5);
                if (existingCommands.containsKey(deleteCommand)) {
                    Logger2.info(TAG, "delete global: " + deleteCommand);
                    existingCommands.remove(deleteCommand);
                    // The array is rebuilt from the map after each removal so it matches the map,
                    // and later inserts append to the reduced array.
                    globalArray = new JSONArray(existingCommands.values());
                }
            } else {
                if (existingCommands.containsKey(key)) {
                    Logger2.info(TAG, "replace global: " + key);
                    // 替换指令（已在 map 中，value 无变化）
                } else {
                    Logger2.info(TAG, "insert global: " + key);
                    existingCommands.put(key, key);
                    // New names are appended after the existing ones.
                    globalArray.put(key);
                }
            }
        }

        try {
            commands.put("0_global", globalArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyPreDefCommands(JSONObject commands) {
        // 根据注册列表重建索引
        rebuildPreDefIndex();

        // This runs after the rebuild, so each key maps to its last registered provider. Iteration
        // happens outside the lock; ConcurrentHashMap iteration does not throw on concurrent
        // changes.
        Iterator<Entry<String, PreDefCommand>> it = preDefCommands.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, PreDefCommand> entry = it.next();
            String key = entry.getKey();

            // 从提供者获取实际的 String[] 值
            String[] values = entry.getValue().getPreDefCommandMap().get(key);

            // 将 String[] 转换为 JSONArray 进行输出
            JSONArray jsonArray = new JSONArray();
            // Values are read from the provider at apply time, not at registration, so a provider
            // can change or clear its values between calls. Null or empty values give an empty
            // array, and the key is removed below.
            if (values != null) {
                for (String s : values) {
                    jsonArray.put(s);
                }
            }

            // 如果 JSONArray 为空（删除），则直接从 commands 中移除该 key
            if (jsonArray.length() > 0) {
                try {

                    // optJSONArray returns null when the key is absent or holds a non-array value,
                    // so both cases are logged as an insert.
                    JSONArray oldValue = commands.optJSONArray(key);
                    commands.put(key, jsonArray);

                    if (oldValue == null) {
                        Logger2.info(TAG, "insert pre-Def command: " + key + " value=" + jsonArray);
                    } else {
                        Logger2.info(TAG, "replace pre-Def command: " + key + " oldValue=" + oldValue
                                + " newValue=" + jsonArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // remove returns null when the key was absent, so removing a missing key only
                // logs.
                Object oldValue = commands.remove(key);
                Logger2.info(TAG, "remove pre-Def command: " + key + " value=" + oldValue);
            }
        }
    }

    /**
     * 根据 preDefCommandList 重建 preDefCommands 索引。
     * <p>
     * 同一个 key 以列表中最后注册的命令为准。
     */
    private void rebuildPreDefIndex() {
        // preDefCommandList is in registration order, with re-registered providers moved to the
        // tail, so a later provider overwrites an earlier one's keys. E.g. A then B both offering
        // key k: k maps to B.
        synchronized (preDefCommands) {
            preDefCommands.clear();
            for (PreDefCommand command : preDefCommandList) {
                for (Entry<String, String[]> entry : command.getPreDefCommandMap().entrySet()) {
                    String key = entry.getKey();
                    preDefCommands.put(key, command);
                }
            }
        }
    }

    /**
     * 应用所有已注册的 global 命令和 preDef 命令，将它们合并到 JSON 的 _commands 字段中。
     * <p>
     * 合并时的操作：
     * <ul>
     *   <li>提供者返回 null 或空 String[] → 从 _commands 中删除该 key</li>
     *   <li>提供者返回非空 String[] → 将值转换为 JSONArray 后合并到 _commands</li>
     * </ul>
     *
     * @param object 包含 _commands 字段的 JSON 对象
     */
    public void applyCommands(JSONObject object) {
        if (object == null) {
            return;
        }

        // optJSONObject returns null when the field is absent or not an object, so a non-object
        // value is replaced by a new empty object.
        JSONObject _commands = object.optJSONObject("_commands");

        // 确保 _commands 字段存在，否则创建
        if (_commands == null) {
            try {
                _commands = new JSONObject();
                object.put("_commands", _commands);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 合并 global 命令
        mergeGlobalCommands(_commands);

        // 合并 preDef 命令
        applyPreDefCommands(_commands);
    }

    /**
     * 注册全局命令。
     * <p>
     * 说明：同一个命令可以注册多个 Provider，最后注册的会覆盖先前的。
     * </p>
     *
     * @param command 全局命令提供者
     */
    public void registerGlobalCommand(GlobalCommand command) {
        if (command == null) {
            return;
        }

        List<String> names = command.getGlobalCommandNames();
        if (names == null) {
            return;
        }

        // A later provider registering the same name takes ownership of it, and the earlier one
        // gets no callback.
        synchronized (globalCommands) {
            for (String name : names) {
                Logger2.info(TAG, "registerCommand global=" + name);
                globalCommands.put(name, command);
            }
        }
    }

    /**
     * 注册私有命令，名字是 _commands 中的字段名。
     * <p>
     * 说明：同一个命令可以注册多个 Provider，最后注册的会覆盖先前的。
     * </p>
     *
     * @param command 私有命令提供者
     */
    public void registerPreDefCommand(PreDefCommand command) {
        if (command == null) {
            return;
        }

        Map<String, String[]> preDefs = command.getPreDefCommandMap();

        if (preDefs == null) {
            return;
        }

        synchronized (preDefCommands) {

            // An empty map never adds the provider to the list.
            for (Entry<String, String[]> entry : preDefs.entrySet()) {
                String key = entry.getKey();
                Logger2.info(TAG, "registerCommand preDef=" + key + " values=" + Arrays.toString(entry.getValue()));
                preDefCommands.put(key, command);

                // 移到队尾
                preDefCommandList.remove(command);
                // Remove then add moves the provider to the tail, and repeating this per key still
                // leaves a single entry. E.g. with list [A, B], re-registering B keeps [A, B],
                // while re-registering A gives [B, A].
                preDefCommandList.add(command);
            }

        }
    }

    /**
     * 反注册全局命令。
     *
     * @param command 命令提供者
     */
    public void unregisterGlobalCommand(GlobalCommand command) {
        if (command == null) {
            return;
        }

        List<String> names = command.getGlobalCommandNames();
        if (names == null) {
            return;
        }

        synchronized (globalCommands) {
            for (String name : names) {
                // A name is removed only while this provider still owns it, so a newer provider
                // that replaced it keeps the name.
                if (command == globalCommands.get(name)) {
                    Logger2.info(TAG, "unregisterCommand global=" + name);
                    globalCommands.remove(name);
                }
            }
        }
    }

    /**
     * 反注册私有命令。
     *
     * @param command 命令提供者
     */
    public void unregisterPreDefCommand(PreDefCommand command) {
        if (command == null) {
            return;
        }

        Map<String, String[]> preDefs = command.getPreDefCommandMap();
        if (preDefs == null) {
            return;
        }

        synchronized (preDefCommands) {
            for (String name : preDefs.keySet()) {
                if (command == preDefCommands.get(name)) {
                    Logger2.info(TAG, "unregisterCommand preDef=" + name);
                    preDefCommands.remove(name);
                    // The provider leaves the list only when it still owns at least one key. One
                    // whose keys were all taken by later providers stays listed, and its values
                    // come back at the next rebuild if those later providers are unregistered.
                    preDefCommandList.remove(command);
                }
            }
        }
    }


    private static final String TAG = "CommandManager";
}
