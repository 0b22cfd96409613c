package com.tencent.qqlivetv.modules.ott.network;

import com.qq.taf.jce.JceDecodeException;

/**
 * An ITVRequest whose response is a JCE struct, decoded by parseJce.
 */
public abstract class TVJceRequest<T> extends ITVRequest<T> {
    public abstract T parseJce(byte[] data) throws JceDecodeException;
}
