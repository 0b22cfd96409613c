package com.tencent.qqlive.modules.baseinjector;

/**
 * The injector's application context, under the name part of the app reads it by.
 */
public class ContextProvider extends AppContext {
}
