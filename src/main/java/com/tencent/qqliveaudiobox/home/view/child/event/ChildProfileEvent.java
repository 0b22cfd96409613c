/*
 * Event that carries a child profile for child mode to EventBus subscribers; the profile field may
 * be null.
 */
package com.tencent.qqliveaudiobox.home.view.child.event;

import com.tencent.qqlivetv.dataparse.bean.home.ChildrenProfile;

/**
 * 儿童模式下孩子的Profile信息修改事件
 */

public class ChildProfileEvent {
    public ChildrenProfile profile;

    public ChildProfileEvent(ChildrenProfile profile) {
        this.profile = profile;
    }
}
