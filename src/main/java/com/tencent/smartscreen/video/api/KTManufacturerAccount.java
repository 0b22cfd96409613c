/*
 * Plain holder for a manufacturer account's id and token.
 */
package com.tencent.smartscreen.video.api;

import androidx.annotation.Keep;

@Keep
public class KTManufacturerAccount {
    /**
     * 账号 ID
     */
    public String accountId;
    /**
     * 账号 Token
     */
    public String accountToken;

}
