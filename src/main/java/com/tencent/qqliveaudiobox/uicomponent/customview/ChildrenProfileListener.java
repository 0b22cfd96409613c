/*
 * Callback for a changed children profile and for children-mode switches, with whether the request
 * succeeded.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import com.tencent.qqlivetv.dataparse.bean.home.ChildrenProfile;

public interface ChildrenProfileListener {

    void onProfileChanged(ChildrenProfile profile);

    void onChildModeChanged(boolean isChildrenMode, boolean requestSuccess);
}
