/*
 * Base for Gson-parsed responses, holding the raw JSON and its result block.
 */
package com.tencent.qqlivetv.base.http.dto;

import androidx.annotation.Keep;

@Keep
public abstract class BaseDTO {
    public String jsonString;

    public ResultDTO result;
}
