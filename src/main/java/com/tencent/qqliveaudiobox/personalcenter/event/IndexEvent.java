/*
 * Event carrying one int index, assigned directly after construction; it defaults to 0.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

public class IndexEvent {
    public int index;
}
