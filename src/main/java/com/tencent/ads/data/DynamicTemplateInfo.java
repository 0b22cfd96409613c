package com.tencent.ads.data;

import java.io.Serializable;

/**
 * The dynamic (JS template) view an ad asks for.
 */
public class DynamicTemplateInfo implements Serializable {
    public String templateId;
    public String dataVersion;
    public String templateData;
}
