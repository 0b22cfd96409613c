/*
 * Abstract ModuleManager subtype that adds no members of its own.
 */
package com.lanvenex.tvagent.vendor;

import com.lanvenex.aiagent.base.module.ModuleManager;

public abstract class TvAgent extends ModuleManager {

}
