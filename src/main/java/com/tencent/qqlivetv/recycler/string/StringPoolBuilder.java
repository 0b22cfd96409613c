package com.tencent.qqlivetv.recycler.string;

/**
 * The name under which the pooled string builders' capacity is set.
 */
public class StringPoolBuilder {
}
