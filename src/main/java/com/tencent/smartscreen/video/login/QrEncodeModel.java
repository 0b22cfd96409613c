/*
 * Fetches the login QR code image. requestWithParams takes the guid as its only argument and sends
 * a QrEncodeRequest built with the login QR path. request stores the bytes it is given in qrCode
 * before calling onSuccess.
 */
package com.tencent.smartscreen.video.login;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.ApiPaths;
import com.tencent.smartscreen.video.model.BaseModel;
import com.tencent.smartscreen.video.model.ModelCallback;

public class QrEncodeModel extends BaseModel<QrEncodeModel, byte[]> {

    public byte[] qrCode;

    @Override
    public void request(byte[] data, final ModelCallback<QrEncodeModel> callback) {
        // request has no failure path; it stores whatever bytes it receives, null included.
        qrCode = data;
        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    @Override
    public void requestWithParams(ModelCallback<QrEncodeModel> callback, Object... params) {
        // Anything other than exactly one String argument fails without sending a request.
        if (params == null || params.length != 1 || !(params[0] instanceof String)) {
            KTLog.e("QRencodeModel", "request fail, args length is invalid");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        HttpHelper.send(new QrEncodeRequest(ApiPaths.getLoginQrCodeUrl(), (String) params[0]),
                new ModelRequestCallback(callback));
    }
}
