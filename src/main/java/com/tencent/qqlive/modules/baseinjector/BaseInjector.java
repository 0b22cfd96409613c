package com.tencent.qqlive.modules.baseinjector;

/**
 * The injector's application context, as the app's start hands it to AppContext.
 */
public class BaseInjector extends AppContext {
}
