package com.tencent.tads.main;

/** The view a splash or banner ad shows in. */
public interface ITadView {
}
