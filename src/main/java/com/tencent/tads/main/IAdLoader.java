package com.tencent.tads.main;

/** Loads one kind of splash or banner ad. */
public interface IAdLoader {
}
