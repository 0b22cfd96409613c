/*
 * Abstract model for the logo row, built on ItemData.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

/**
 * The logo row's model.
 */
public abstract class LogoModel extends ItemData<Object> {
    /**
     * Passes data straight to ItemData and adds no state of its own.
     */
    public LogoModel(Object data) {
        super(data);
    }
}
