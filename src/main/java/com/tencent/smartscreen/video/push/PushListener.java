package com.tencent.smartscreen.video.push;

import com.tencent.smartscreen.video.push.exception.TransmissionException;

import java.util.List;

public interface PushListener {

    void onDisconnected();

    /**
     * Null when the link comes up; otherwise the error that restarts it
     * @param e 异常
     */
    void onError(TransmissionException e);

    /**
     * BasePushChannel passes only the serialized "msg" object of the message.
     */
    void onMessage(String msgBody);

    void onTypeMessage(String type, String msgBody);

    void onSwitched(boolean installFinished);

    List<String> getBusinessTypes();
}
