/*
 * Marks HDR Vivid custom rendering as supported, adding mapping type 2, only when the device
 * passes the Vivid soft dynamic metadata whitelist check at construction.
 */
package com.tencent.thumbplayer.core.hdr.capability;

public class TPHdrVividCustomRenderCapability extends TPHdrCapabilityBase {

    TPHdrVividCustomRenderCapability() {
        if (isSupportVividSoftDynamicMetadataMapping()) {
            mSupported = true;
            mSupportedMappingTypes.add(2);
        }
    }

    private boolean isSupportVividSoftDynamicMetadataMapping() {
        return TPHdrVividCustomRenderBlackWhiteList.isDeviceInHdrVividSoftDynamicMetadataRenderWhiteList();
    }
}
