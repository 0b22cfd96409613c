/*
 * Returns the outcome of a purchase as a result code plus an optional message, order id and
 * payment link, on JCE tags 0 to 3.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 通用内购响应
 */
public final class TicketTradeResponse extends JceStruct {

    /**
     * 响应码
     */
    public int resultCode = 0;

    /**
     * 返回信息
     */
    public String message = "";

    /**
     * 订单号
     */
    public String orderId = "";

    /**
     * 支付链接
     */
    public String payUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // resultCode at tag 0 is the only required tag, so any decodable response carries one; the
        // three strings may be missing.
        this.resultCode = jceInputStream.read(this.resultCode, 0, true);
        this.message = jceInputStream.readString(1, false);
        this.orderId = jceInputStream.readString(2, false);
        this.payUrl = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The code is always written, and each string is written only when non-null.
        jceOutputStream.write(this.resultCode, 0);
        if (this.message != null) {
            jceOutputStream.write(this.message, 1);
        }
        if (this.orderId != null) {
            jceOutputStream.write(this.orderId, 2);
        }
        if (this.payUrl != null) {
            jceOutputStream.write(this.payUrl, 3);
        }
    }
}
