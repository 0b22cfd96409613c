package com.tencent.qqlive.moduleupdate;

import java.io.Serializable;

/** One file of a module's local record, kept with the record in TVKLocalInfoRecord's files map. */
public class TVKLocalFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
