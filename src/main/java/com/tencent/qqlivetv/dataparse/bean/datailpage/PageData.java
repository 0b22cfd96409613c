/*
 * Pairs a from string and a to string, and both fields stay publicly writable.
 */
package com.tencent.qqlivetv.dataparse.bean.datailpage;

public final class PageData
{
    public String from;
    public String to;

    public PageData(String from, String to)
    {
        this.from = from;
        this.to = to;
    }
}
