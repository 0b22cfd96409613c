/*
 * Callbacks for listeners keyed by a Group, which BasePushChannel feeds with disconnects, errors
 * and messages for that group.
 */
package com.tencent.smartscreen.video.push;

import com.tencent.smartscreen.video.push.exception.TransmissionException;
import com.tencent.smartscreen.video.push.wss.entity.Group;

public interface GroupListener {
    void onDisconnected();

    void onError(TransmissionException e);

    void onGroupMessage(Group group, String msgBody);
}
