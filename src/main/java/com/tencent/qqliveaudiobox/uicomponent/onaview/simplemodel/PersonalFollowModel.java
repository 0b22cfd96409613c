/*
 * List data for a KTFollowInfo record carrying public count and checked fields; its view item is a
 * PersonalFollowItem.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.PersonalFollowItem;
import com.tencent.smartscreen.video.api.KTFollowInfo;

public class PersonalFollowModel extends ItemData<KTFollowInfo> {
    public int count = 0;
    public boolean checked = false;
    public PersonalFollowModel(KTFollowInfo kicdata) {
        super(kicdata);
    }

    @Override
    protected BaseItem createViewItem() {
        // Given the whole model so it sees count and checked; the override here is protected, not
        // public.
        return new PersonalFollowItem(this);
    }
}
