/*
 * Encodes a titled list of covers with a status, optional paging, navigation entries and a text
 * block as a JCE struct. Tags 0 and 1 are required when reading. Tag 2 is a plain int. Tags 3 to 5
 * are optional objects. writeTo emits the same tags in the same ascending order that readFrom
 * consumes them, so a written list reads back field for field.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONADetailsCoverList extends JceStruct {
    public String title = "";
    public ArrayList<CoverData> covers = null;
    public int status = 0;
    public Paging paging = null;
    public ArrayList<NavigationItem> navigation = null;
    public TextInfo text = null;

    static ArrayList<CoverData> cache_covers = new ArrayList<CoverData>();
    static Paging cache_paging = new Paging();
    static ArrayList<NavigationItem> cache_navigation = new ArrayList<NavigationItem>();
    static TextInfo cache_text = new TextInfo();

    static {
        // Each cached list holds one sample element so the list reader knows to decode covers and
        // navigation items respectively.
        CoverData coverData = new CoverData();
        cache_covers.add(coverData);
        NavigationItem navigationItem = new NavigationItem();
        cache_navigation.add(navigationItem);
    }

    public ONADetailsCoverList() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, true);
        // Both title and covers carry the required flag, so a message missing tag 0 or tag 1 fails
        // to decode.
        this.covers = jceInputStream.read(cache_covers, 1, true);
        // The current field value is passed as the default, so a message with no tag 2 leaves
        // status at 0 on a fresh instance.
        this.status = jceInputStream.read(this.status, 2, false);
        this.paging = jceInputStream.read(cache_paging, 3, false);
        this.navigation = jceInputStream.read(cache_navigation, 4, false);
        this.text = jceInputStream.read(cache_text, 5, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        // Required fields are written without a null check, unlike the optional objects below.
        jceOutputStream.write(this.covers, 1);
        jceOutputStream.write(this.status, 2);
        // A null optional object is simply not written, and a reader then sees the tag as absent.
        if (this.paging != null) {
            jceOutputStream.write(this.paging, 3);
        }
        if (this.navigation != null) {
            jceOutputStream.write(this.navigation, 4);
        }
        if (this.text != null) {
            jceOutputStream.write(this.text, 5);
        }
    }
}
