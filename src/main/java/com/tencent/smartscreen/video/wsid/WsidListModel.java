/*
 * Fetches a batch of wsids from the server and parses the JSON reply into the wsids list that
 * WsidManager reads.
 */
package com.tencent.smartscreen.video.wsid;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.data.dto.WSIDListDTO;
import com.tencent.smartscreen.video.model.BaseModel;
import com.tencent.smartscreen.video.model.ModelCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class WsidListModel extends BaseModel<WsidListModel, String> {
  /**
   * Stays null when the reply has a nonzero result code or an empty list, and WsidManager treats
   * null and empty the same.
   */
  ArrayList<String> wsids;

  @Override
  public void requestWithParams(final ModelCallback<WsidListModel> callback, Object... args) {
    // Any extra args are ignored, and the batch size is always 10.
    HttpHelper.send(
        new WsidRequest(10),
        new ModelRequestCallback(callback));
  }

  @Override
  public void request(
      String response, ModelCallback<WsidListModel> callback) {
    KTLog.d("WSIDModel", "onRequestSuccess data=" + response);
    WSIDListDTO dataDTO = JsonUtils.getGson().fromJson(response, WSIDListDTO.class);
    if (dataDTO.result.code == 0 && dataDTO.wsidList.length > 0) {
      wsids = new ArrayList<>(Arrays.asList(dataDTO.wsidList));
    }

    // onSuccess fires even when no list was stored, which leaves the emptiness check to the
    // caller.
    if (callback != null) {
      callback.onSuccess(this);
    }
  }
}
