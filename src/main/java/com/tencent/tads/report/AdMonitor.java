/*
 * Buffers two kinds of monitoring records, fill records and cost records, and serialises them into
 * one JSON post body. The body carries config version, encrypted data, platform, app version and
 * channel id alongside adfill and adcost arrays. An incoming cost that an existing entry accepts
 * through merge is folded into it. Fills are simply appended and are only collapsed while the
 * payload is built. createSendTask moves both buffers into fresh lists for MonitorSendTask, which
 * builds the payload later and delivers it through a Message. Building a payload empties the lists
 * passed to it.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.tads.service.SplashConfig;
import com.tencent.tads.utility.AppInfo2;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMonitor {
    private static final String TAG = "AdMonitor";
    private ArrayList<ReportSourceInfo> costItems = new ArrayList<>();
    private ArrayList<AdReportRecord> fillItems = new ArrayList<>();

    public AdMonitor() {
    }

    /**
     * Package-level bridge so MonitorSendTask can reach the private buildPayload.
     */
    static String buildPayloadFor(AdMonitor monitor, ArrayList fillRecords, ArrayList costRecords) {
        return monitor.buildPayload(fillRecords, costRecords);
    }

    public void clear() {
        this.fillItems.clear();
        this.costItems.clear();
    }

    public boolean isEmpty() {
        return AdCoreUtils.isEmpty(this.fillItems) && AdCoreUtils.isEmpty(this.costItems);
    }

    public void addCost(ReportSourceInfo cost) {
        // Costs with a null or empty namespace are dropped without logging.
        if (cost != null && !TextUtils.isEmpty(cost.getNamespace())) {

            for (ReportSourceInfo item : this.costItems) {
                if (item != null) {
                    // The first existing item whose merge accepts the cost absorbs it. Later items
                    // are not tried, and the incoming object itself is not stored.
                    boolean isMerge = item.merge(cost);
                    if (isMerge) {
                        AdCoreLog.d(TAG, "merge:" + cost);
                        return;
                    }
                }
            }
            AdCoreLog.d(TAG, "add:" + cost);
            this.costItems.add(cost);
        }
    }

    /**
     * addAll copies references, so the record objects are shared between the two monitors.
     */
    public AdMonitor(AdMonitor monitor) {
        if (monitor != null) {
            if (monitor.costItems != null) {
                this.costItems.addAll(monitor.costItems);
            }

            if (monitor.fillItems != null) {
                this.fillItems.addAll(monitor.fillItems);
            }
        }
    }

    public void addFill(AdReportRecord record) {
        if (record == null) {
            return;
        }
        AdCoreLog.v(TAG, "add dp3 item:adType[" + record.adType + "]ec[" + record.errorCode + "]");
        this.fillItems.add(record);
    }

    public String buildPostData() {
        return this.buildPayload(this.fillItems, this.costItems);
    }

    public Runnable createSendTask(Message message) {
        MonitorSendTask task = null;
        // Without a Message that has a target handler, this returns null and leaves both buffers
        // untouched.
        if (message != null && message.getTarget() != null) {
            ArrayList<AdReportRecord> fillRecords = new ArrayList<>();
            if (!AdCoreUtils.isEmpty(this.fillItems)) {
                fillRecords.addAll(this.fillItems);
                // Buffers are emptied now, before the task runs, so records added afterwards go
                // into the next batch instead of this one.
                this.fillItems.clear();
            }
            ArrayList<ReportSourceInfo> costRecords = new ArrayList<>();
            if (!AdCoreUtils.isEmpty(this.costItems)) {
                costRecords.addAll(this.costItems);
                this.costItems.clear();
            }
            // Returns null when both buffers were empty, so no task or message is used.
            if (AdCoreUtils.isEmpty(fillRecords) && AdCoreUtils.isEmpty(costRecords)) {
                return null;
            }
            task = new MonitorSendTask(this, fillRecords, costRecords, message);
        }
        return task;
    }

    private String buildPayload(ArrayList<AdReportRecord> fillRecords, ArrayList<ReportSourceInfo> costRecords) {
        if (AdCoreUtils.isEmpty(fillRecords) && AdCoreUtils.isEmpty(costRecords)) {
            return "";
        } else {
            try {
                String configVersion = AdCoreService.getInstance().getConfigVersion();
                String encryptData = TadUtil.getEncryptDataStr();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("configversion", configVersion);
                jsonObject.put("data", encryptData);
                jsonObject.put("pf", DeviceUtils.getPlatform());
                jsonObject.put("appversion", AppInfo2.APP_VERSION);
                jsonObject.put("chid", AdCoreSetting.getChid());
                // mergeFills collapses all fill records into the first one, so adfill holds at
                // most one object.
                this.mergeFills(fillRecords);
                if (!AdCoreUtils.isEmpty(fillRecords)) {
                    JSONArray fillArray = new JSONArray();
                    for (AdReportRecord record : fillRecords) {
                        JSONObject object = record.toJson();
                        if (object != null) {
                            fillArray.put(object);
                        }
                    }
                    jsonObject.put("adfill", fillArray);
                }

                if (!AdCoreUtils.isEmpty(costRecords)) {
                    JSONArray costArray = new JSONArray();
                    for (ReportSourceInfo source : costRecords) {
                        JSONObject costObj = source.toJson();
                        if (costObj != null) {
                            costArray.put(costObj);
                        }
                    }
                    jsonObject.put("adcost", costArray);
                }
                return jsonObject.toString();
            } catch (Throwable t) {
                AdCoreLog.e("generateDp3Message:" + t.getLocalizedMessage());
            } finally {
                // Runs on success and on failure. buildPostData therefore empties this monitor's
                // own buffers as a side effect.
                if (!AdCoreUtils.isEmpty(fillRecords)) {
                    fillRecords.clear();
                }
                if (!AdCoreUtils.isEmpty(costRecords)) {
                    costRecords.clear();
                }
            }
        }
        return "";
    }

    private boolean shouldReport(String type, String adspotType) {
        // Splash spots are always reported. Other spot types are reported only if the monitoring
        // range lists them under the given type.
        if ("splash".equals(adspotType)) {
            return true;
        } else {
            HashMap<String, ArrayList<String>> rangeMap = SplashConfig.getInstance().getMonitoringRange();
            if (rangeMap.containsKey(type)) {
                ArrayList<String> typeList = rangeMap.get(type);
                if (typeList != null && typeList.contains(adspotType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void mergeFills(ArrayList<AdReportRecord> fillRecords) {
        if (AdCoreUtils.isEmpty(fillRecords)) {
            return;
        }
        // Sorting by AdReportRecord's natural order makes the "1" repeat marker below refer to the
        // neighbouring record.
        Collections.sort(fillRecords);
        Iterator iterator = fillRecords.iterator();

        // The first record survives and absorbs each later record through merge. Every other
        // record is removed from the list.
        AdReportRecord first = (AdReportRecord) iterator.next();
        String preLoadId = first.loadId;
        String preRequestId = first.requestId;
        StringBuilder loadIdBuilder = new StringBuilder(preLoadId);
        StringBuilder requestIdBuilder = new StringBuilder(preRequestId);
        while (iterator.hasNext()) {
            AdReportRecord next = (AdReportRecord) iterator.next();
            first.merge(next);
            loadIdBuilder.append(",");
            requestIdBuilder.append(",");
            // Ids are joined with commas, writing "1" when an id matches the previous distinct
            // one. Example: loadIds a, a, b give "a,1,b"; requestIds r1, r2, r2 give "r1,r2,1".
            if (TadUtil.isSame(next.loadId, preLoadId)) {
                loadIdBuilder.append("1");
            } else {
                preLoadId = next.loadId;
                loadIdBuilder.append(next.loadId);
            }
            if (TadUtil.isSame(next.requestId, preRequestId)) {
                requestIdBuilder.append("1");
            } else {
                preRequestId = next.requestId;
                requestIdBuilder.append(next.requestId);
            }
            // Removing through the iterator leaves only the first record in the list that the
            // caller serialises.
            iterator.remove();
        }
        first.loadId = loadIdBuilder.toString();
        first.requestId = requestIdBuilder.toString();
    }
}
