/*
 * Database row type with a single "value" column; its table is registered by the provider and
 * queried only so that a cursor exists to carry method results.
 */
package com.tencent.smartscreen.video.provider;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.database.annotation.Column;
import com.tencent.qqlivetv.base.database.annotation.Table;

@Table(name = FakeTable.TABLE_NAME)
@Keep
public class FakeTable extends DataElement {
    public static final String TABLE_NAME = "fake_table";

    @Column(name = "value")
    public String value;

    public FakeTable() {
        // The class is handed to the DataElement base, which the table annotations are read
        // against.
        super(FakeTable.class);
    }
}
