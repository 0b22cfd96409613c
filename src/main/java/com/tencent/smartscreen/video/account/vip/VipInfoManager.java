/*
 * Keeps the process-wide VIP list and the current VIP entry, filled from the network or from
 * VipInfoStore. requestVipStatus runs two requests in sequence. First, VipInfoRequest's reply is
 * converted to VipInfo objects. Then VipInfoExtendRequest fetches material, and its callback
 * filters and stores the list, attaches the material to the entry whose bidType and vipBid are
 * both 0, makes that entry current, notifies the listener and caches it. reload restores the same
 * state from storage, and the list is guarded by the instance lock and only handed out as a copy.
 */
package com.tencent.smartscreen.video.account.vip;

import com.google.gson.JsonParseException;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.data.dto.VipInfoDTO;
import com.tencent.smartscreen.video.data.dto.VipInfoDataDTO;
import com.tencent.smartscreen.video.data.dto.VipInfoResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipInfoManager {

    private final List<VipInfo> vipList = new ArrayList<>();
    /**
     * Callers may hold on to this object. selectDefault updates it in place through copyFrom
     * rather than replacing it, except when it is null.
     */
    private volatile VipInfo currentVip;

    private VipInfoManager() {
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static final class InstanceHolder {
        private static final VipInfoManager INSTANCE = new VipInfoManager();
    }

    public static VipInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 刷新当前vip
     */
    private void refreshCurrent() {
        // The stored current entry takes priority. selectDefault runs only when nothing was stored
        // or the stored entry failed to parse.
        currentVip = VipInfoStore.getHvipInfo();
        if (currentVip != null) {
            return;
        }
        selectDefault();
    }

    private void restoreFromStore() {
        List<VipInfo> list = VipInfoStore.getVipInfoList();
        // An empty or missing cache leaves the in-memory list and the current VIP untouched.
        if (list == null || list.size() <= 0) {
            return;
        }

        synchronized (this) {
            vipList.clear();
            vipList.addAll(list);
            refreshCurrent();
        }
    }

    /**
     * 将特权素材合并到bidType与vipBid均为0的vip上
     */
    private VipInfo attachMaterials(final List<VipInfo> vipList, final VipCurrentMaterial material, final NbaMaterial
            nbaMaterial) {
        VipInfo hvip = null;
        for (VipInfo info : vipList) {
            // Only the first entry with both ids 0 is used; later matches are ignored. The
            // parameter shadows the field, so this scans and mutates the list passed in.
            if (info.bidType == 0 && info.vipBid == 0) {
                hvip = info;
                break;
            }
        }
        if (hvip != null) {
            hvip.currentMaterial = material;
            hvip.nbaMaterial = nbaMaterial;
        }
        return hvip;
    }

    private void requestVipInfo(final List<VipInfo> vipList, final VipInfoListener listener) {
        VipInfoExtendRequest request = new VipInfoExtendRequest();

        HttpHelper.send(request, new VipInfoCallback(vipList, listener));
    }

    /**
     * 选择与调整默认vip
     */
    private void selectDefault() {
        // If no entry has both ids 0, currentVip keeps its previous value.
        for (VipInfo info : vipList) {
            if (info.bidType == 0 && info.vipBid == 0) {
                if (currentVip == null) {
                    currentVip = info;
                } else {
                    currentVip.copyFrom(info);
                }
                return;
            }
        }
    }

    private VipInfo toVipInfo(VipInfoDTO vipInfo) {
        if (vipInfo == null) {
            return null;
        }
        VipInfo info = new VipInfo();
        // Material fields are not mapped here; attachMaterials adds them later. The DTO's
        // isOpended becomes isOpened.
        info.isVip = vipInfo.isVip;
        info.vipBid = vipInfo.vipBid;
        info.bidType = vipInfo.bidType;
        info.end = vipInfo.end;
        info.start = vipInfo.start;
        info.endS = vipInfo.endS;
        info.startS = vipInfo.startS;
        info.highlight = vipInfo.highlight;
        info.isBasic = vipInfo.isBasic;
        info.isOpened = vipInfo.isOpended;
        info.isRenewal = vipInfo.isRenewal;
        info.showEndS = vipInfo.showEndS;
        info.updateMonth = vipInfo.updateMonth;
        return info;
    }

    /**
     * 获取当前vip
     */
    public VipInfo getCurrentVip() {
        return currentVip;
    }

    public List<VipInfo> getVipList() {
        synchronized (this) {
            // Returns a snapshot copy, so callers can iterate over it while the list is being
            // replaced.
            return new ArrayList<>(vipList);
        }
    }

    /**
     * 判断是否VIP
     */
    public boolean isVip() {
        if (currentVip == null) {
            return false;
        }
        return currentVip.isVip;
    }

    public void clear() {
        // The store is cleared before memory, so a reload afterwards finds nothing to restore.
        VipInfoStore.clearAll();
        synchronized (this) {
            vipList.clear();
            currentVip = null;
        }
    }

    public void reload() {
        restoreFromStore();
    }

    /**
     * 更新vip列表
     */
    public void updateVipList(List<VipInfo> vipList) {
        if (vipList == null || vipList.isEmpty()) {
            return;
        }

        List<VipInfo> updateList = new ArrayList<>();
        // 通过start与end字段过滤无效的vip
        for (VipInfo vipInfo : vipList) {
            // Drops an entry if either its start or its end is 0 or less. For example, an entry
            // with start 0 and end 5 is skipped, while one with start 1 and end 5 is kept.
            if (vipInfo.start <= 0 || vipInfo.end <= 0) {
                continue;
            }
            updateList.add(vipInfo);
        }
        if (updateList.isEmpty()) {   // 无有效vip，不更新vip列表
            return;
        }

        synchronized (this) {
            this.vipList.clear();
            this.vipList.addAll(updateList);
            // Chooses the default from the list just installed. This happens inside the lock, so
            // getVipList cannot copy a half-replaced list.
            selectDefault();
        }

        // 缓存vip数据
        VipInfoStore.saveVipList(updateList);
    }

    /**
     * 请求用户vip
     *
     * @param listener 请求结果回调
     */
    public void requestVipStatus(String accessToken, String appId, String openId, String vuserId, final VipInfoListener listener) {
        // Only the first request is sent here. VipInfoResultCallback chains the material request
        // on success, and the listener is called from whichever callback ends the chain.
        VipInfoRequest request = new VipInfoRequest(accessToken, appId, openId, vuserId);

        HttpHelper.send(request, new VipInfoResultCallback(listener));
    }

    private class VipInfoCallback extends StringCallbackRequest {
        private final List<VipInfo> vipList;
        private final VipInfoListener listener;

        VipInfoCallback(List<VipInfo> vipList, VipInfoListener listener) {
            this.vipList = vipList;
            this.listener = listener;
        }

        @Override
        public void onFailure(ResponseCallback.RespError respError) {
            KTLog.e("VipInfoManager", "request vip info failure code=" + respError.errCode + ", msg="
                    + respError.errMsg);
            listener.onVipInfoRequestFailure(respError.errCode, respError.errMsg);
        }

        @Override
        public void onSuccess(String responseString, boolean isCached) {
            VipCurrentMaterial material;
            NbaMaterial nbaMaterial;
            try {
                // current_material and nba_material must both be present under vscore.
                // getJSONObject throws when either is missing, which ends in the -10001 failure
                // below.
                JSONObject obj = new JSONObject(responseString);
                JSONObject vscore = obj.getJSONObject("vscore");
                material = JsonUtils.fromJsonObject(vscore.getJSONObject("current_material"),
                        VipCurrentMaterial.class);
                nbaMaterial = JsonUtils.fromJsonObject(vscore.getJSONObject("nba_material"), NbaMaterial.class);

                // 更新vip数据
                updateVipList(vipList);

                // 合并co当前vip特权
                VipInfo current = attachMaterials(vipList, material, nbaMaterial);

                // updateVipList cached the list before material was attached, so the stored list
                // has no material; material persists only through the hvip_info entry saved below.
                // attachMaterials scanned the unfiltered list, so the chosen entry may be one that
                // updateVipList dropped. current is null when no entry has both ids 0, and it then
                // replaces whatever selectDefault chose.
                synchronized (VipInfoManager.this) {
                    currentVip = current;
                }

                // This call is inside the try, so an exception thrown by the listener is also
                // reported back to it as a -10001 failure.
                listener.onVipInfoUpdated(currentVip);

                // 缓存当前vip数据
                if (currentVip != null) {
                    // Saved as the JSON from VipInfo.toString, which refreshCurrent reads back on
                    // the next reload.
                    VipInfoStore.saveHvipInfo(currentVip.toString());
                }
            } catch (Exception e) {
                KTLog.e("VipInfoManager", "parse config json error: " + e.getMessage());
                listener.onVipInfoRequestFailure(-10001, "response result parse fail");
            }
        }
    }

    private class VipInfoResultCallback extends StringCallbackRequest {
        private final VipInfoListener listener;

        VipInfoResultCallback(VipInfoListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(ResponseCallback.RespError respError) {
            KTLog.e("VipInfoManager", "request vip info failure code=" + respError.errCode + ", msg="
                    + respError.errMsg);
            listener.onVipInfoRequestFailure(respError.errCode, respError.errMsg);
        }

        @Override
        public void onSuccess(String responseString, boolean isCached) {
            VipInfoResultDTO responseInfo = null;
            try {
                // Null-pointer, number-format and JSON parse errors are caught here. A null result, or
                // missing data or vipInfos, is reported as -10001.
                responseInfo = JsonUtils.getGson().fromJson(responseString, VipInfoResultDTO.class);
            } catch (NullPointerException e) {
                KTLog.printStackTrace(e);
            } catch (NumberFormatException e) {
                KTLog.printStackTrace(e);
            } catch (JsonParseException e) {
                KTLog.printStackTrace(e);
            }
            if (responseInfo != null) {
                VipInfoDataDTO data = responseInfo.data;
                if (data != null && data.vipInfos != null) {
                    List<VipInfo> vipInfos = new ArrayList<>();
                    for (VipInfoDTO vipInfo : responseInfo.data.vipInfos) {
                        vipInfos.add(toVipInfo(vipInfo));
                    }

                    // The converted list travels to the second request through VipInfoCallback.
                    // Nothing is stored until that request succeeds.
                    requestVipInfo(vipInfos, listener);
                    return;
                }
            }
            listener.onVipInfoRequestFailure(-10001, "response result parse fail");
        }
    }

    /**
     * onVipInfoUpdated receives null when no entry has bidType and vipBid both 0.
     */
    public interface VipInfoListener {
        void onVipInfoUpdated(VipInfo vipInfo);

        void onVipInfoRequestFailure(int errCode, String errMsg);
    }
}
