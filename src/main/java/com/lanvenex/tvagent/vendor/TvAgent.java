package com.lanvenex.tvagent.vendor;

import com.lanvenex.aiagent.base.module.ModuleManager;

/**
 * Inherits everything from ModuleManager unchanged and declares no members.
 */
public class TvAgent extends ModuleManager {

}
