/*
 * Registers a fixed set of built-in command providers with the CommandManager singleton, plus any
 * providers found at run time in static fields of an optional vendor class loaded by name.
 * registerAll handles global providers before preDef ones and built-in before vendor, calling each
 * provider's onRegistered right after handing it to the manager. unregisterAll walks the same four
 * groups in the same order and calls onUnregistered. Because the manager lets the last
 * registration of a name win, vendor providers override built-in ones sharing a name.
 */
package com.lanvenex.tvagent.protocol;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.tvagent.protocol.command.HomeCommandProvider;

/**
 * 命令注册类
 * <p>
 * 用于注册默认的命令。
 */
public class CommandRegister {

    // 默认的全局命令
    private static GlobalCommand[] defaultGlobalCommands = {
            new HomeCommandProvider(),
    };

    // 默认的私有命令
    private static PreDefCommand[] defaultPreDefCommands = {

    };


    // 通过反射获取 vendor 提供的全局命令列表
    public static GlobalCommand[] getVendorGlobalCommands() {
        // Returns null when the vendor class is absent, so builds without it run with only the
        // built-in commands.
        GlobalCommand[] commands = null;
        try {
            Class<?> commandClazz = Class.forName("com.lanvenex.tvagent.vendor.command.VendorCommandsList");
            // The static field's value must be a GlobalCommand[] or null for this cast; only
            // ClassNotFoundException is caught here.
            commands = (GlobalCommand[]) ReflectUtils.getStaticFieldValue(commandClazz, "sGlobalCommandsList");
        } catch (ClassNotFoundException e) {
            Logger2.error(TAG, "getVendorGlobalCommandsList error: " + e);
            return null;
        }
        return commands;
    }

    // 通过反射获取 vendor 提供的私有命令列表
    public static PreDefCommand[] getVendorPreDefCommands() {
        PreDefCommand[] commands = null;
        try {
            Class<?> commandClazz = Class.forName("com.lanvenex.tvagent.vendor.command.VendorCommandsList");
            commands = (PreDefCommand[]) ReflectUtils.getStaticFieldValue(commandClazz, "sPreDefCommandsList");
        } catch (ClassNotFoundException e) {
            Logger2.error(TAG, "getVendorPreDefCommandsList error: " + e);
            return null;
        }
        return commands;
    }

    /**
     * 注册所有默认命令和 vendor 命令。
     */
    public static void registerAll() {
        // 注册默认的命令
        CommandManager manager = CommandManager.getInstance();

        // Built-in globals go first so that vendor globals registered below replace them for any
        // shared name.
        for (GlobalCommand command : defaultGlobalCommands) {
            Logger2.info(TAG, "register global command: " + command.getClass());
            manager.registerGlobalCommand(command);
            // onRegistered runs even when the manager ignored the provider because its name list
            // was null.
            command.onRegistered();
        }

        // 注册 vendor 指令
        GlobalCommand[] vendorGlobalCommands = getVendorGlobalCommands();
        if (vendorGlobalCommands != null) {
            for (GlobalCommand command : vendorGlobalCommands) {
                Logger2.info(TAG, "register vendor global command: " + command.getClass());
                manager.registerGlobalCommand(command);
                command.onRegistered();
            }
        }

        // defaultPreDefCommands is empty, so this loop registers nothing; providers added to that
        // array take effect here.
        for (PreDefCommand command : defaultPreDefCommands) {
            Logger2.info(TAG, "register predef command: " + command.getClass());
            manager.registerPreDefCommand(command);
            command.onRegistered();
        }

        PreDefCommand[] vendorPreDefCommands = getVendorPreDefCommands();
        if (vendorPreDefCommands != null) {
            for (PreDefCommand command : vendorPreDefCommands) {
                Logger2.info(TAG, "register vendor predef command: " + command.getClass());
                // The manager moves each newly registered preDef provider to the end of its list,
                // so vendor providers win key conflicts with built-in ones when the index is
                // rebuilt.
                manager.registerPreDefCommand(command);
                command.onRegistered();
            }
        }
    }

    /**
     * 反注册所有默认命令和 vendor 命令。
     */
    public static void unregisterAll() {
        // 卸载默认的命令
        CommandManager manager = CommandManager.getInstance();

        for (GlobalCommand command : defaultGlobalCommands) {
            Logger2.info(TAG, "unregister global command: " + command.getClass());
            // The manager removes a name only if it still maps to this very instance, so a
            // built-in name taken over by a vendor provider stays registered until the vendor loop
            // below.
            manager.unregisterGlobalCommand(command);
            command.onUnregistered();
        }

        // The vendor field is read again here; its entries are removed only if they are the same
        // instances registered earlier, since the manager compares by identity.
        GlobalCommand[] vendorGlobalCommands = getVendorGlobalCommands();
        if (vendorGlobalCommands != null) {
            for (GlobalCommand command : vendorGlobalCommands) {
                Logger2.info(TAG, "unregister vendor global command: " + command.getClass());
                manager.unregisterGlobalCommand(command);
                command.onUnregistered();
            }
        }

        for (PreDefCommand command : defaultPreDefCommands) {
            Logger2.info(TAG, "unregister predef command: " + command.getClass());
            manager.unregisterPreDefCommand(command);
            command.onUnregistered();
        }

        PreDefCommand[] vendorPreDefCommands = getVendorPreDefCommands();
        if (vendorPreDefCommands != null) {
            for (PreDefCommand command : vendorPreDefCommands) {
                Logger2.info(TAG, "unregister vendor predef command: " + command.getClass());
                manager.unregisterPreDefCommand(command);
                command.onUnregistered();
            }
        }
    }

    private static final String TAG = "CommandRegister";

}
