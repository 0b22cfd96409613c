package com.tencent.qqlivetv.dataparse.bean.datailpage;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.dataparse.bean.home.Album;

import java.util.List;

/** The albums asked for by cid in one batch. */
@Keep
public class CoverDetailListBean {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
