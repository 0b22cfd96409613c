package com.tencent.tads.main;

/** An ad order wrapped with its loaded resources (launch canvas, exit ad). */
public interface ITadWrapper {
}
