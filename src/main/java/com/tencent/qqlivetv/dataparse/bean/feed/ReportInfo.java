/*
 * Wraps the free-form key/value data attached to a card for reporting.
 */
package com.tencent.qqlivetv.dataparse.bean.feed;

import java.util.Map;

public class ReportInfo {
    public Map<String, Object> reportData;

}
