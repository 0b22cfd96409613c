/*
 * Carries one purchase request (a ticket, a trade id, a product id, an amount and a payment
 * channel) as five optional JCE tags 0 to 4.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 通用内购请求
 */
public final class TicketTradeRequest extends JceStruct {

    /**
     * 购票凭证
     */
    public String ticket = "";

    /**
     * 交易唯一标识
     */
    public String tradeId = "";

    /**
     * 商品ID
     */
    public String productId = "";

    /**
     * 金额
     */
    public int amount = 0;

    /**
     * 支付渠道
     */
    public int channel = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // All tags are optional, so a partly filled request decodes. An absent amount or channel
        // keeps its current value, which is 0 on a fresh object.
        this.ticket = jceInputStream.readString(0, false);
        this.tradeId = jceInputStream.readString(1, false);
        this.productId = jceInputStream.readString(2, false);
        this.amount = jceInputStream.read(this.amount, 3, false);
        this.channel = jceInputStream.read(this.channel, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null strings are left out, but amount and channel are always written, so a zero amount
        // still appears at tag 3.
        if (this.ticket != null) {
            jceOutputStream.write(this.ticket, 0);
        }
        if (this.tradeId != null) {
            jceOutputStream.write(this.tradeId, 1);
        }
        if (this.productId != null) {
            jceOutputStream.write(this.productId, 2);
        }
        jceOutputStream.write(this.amount, 3);
        jceOutputStream.write(this.channel, 4);
    }
}
