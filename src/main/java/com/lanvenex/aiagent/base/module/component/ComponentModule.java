package com.lanvenex.aiagent.base.module.component;

/**
 * Application 模块接口, 给各个子模块实现
 */

public interface ComponentModule {
}
