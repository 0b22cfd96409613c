/*
 * Watch record model combining a title, URL, action, history info and a list of decor entries;
 * every field is set through a setter except the decor list, which grows only through addDecor.
 */
package com.tencent.qqlivetv.dataparse.bean.watchrecord;

import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;

public class WatchRecord {
    private String mTitle;
    private String mUrl;
    private ArrayList<Decor> mDecorList;
    private Action mAction;
    private KTHistoryInfo mHistoryInfo;

    /**
     * Creates the list on first use, so getDecorList returns null until a decor has been added.
     */
    public void addDecor(Decor decor) {
        if (mDecorList == null) {
            mDecorList = new ArrayList<>();
        }
        mDecorList.add(decor);
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<Decor> getDecorList() {
        return mDecorList;
    }

    public KTHistoryInfo getHistoryInfo() {
        return mHistoryInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setHistoryInfo(KTHistoryInfo historyInfo) {
        mHistoryInfo = historyInfo;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
