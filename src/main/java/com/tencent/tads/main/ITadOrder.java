package com.tencent.tads.main;

/** An ad order of the splash, banner and channel ads. */
public interface ITadOrder {
}
