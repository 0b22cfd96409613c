/*
 * Holds the display fields of one feed card's content and derives the small decor shown in its
 * episodes area. getEpisodesDecor takes one text, in this order of preference: the score, then the
 * episode update text, then the publish date. It stores the result in cachedDecor so that later
 * calls reuse it.
 */
package com.tencent.qqlivetv.dataparse.bean.feed;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.R;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.home.OttImgtag;
import com.tencent.qqlivetv.dataparse.bean.home.Pic;
import com.tencent.qqlivetv.dataparse.bean.home.PlayingPoint;

import java.util.List;

public class CardContentInfo {
    public String id;
    public String title;
    public String subTitle;
    public String year;
    public String area;
    public List<String> subGenre;
    public String publishDate;
    public Pic pic;
    public OttImgtag ottImgtag;
    public OttImgtag squareImgtag;
    public CoverDetailBean.EpisodesInfo episodesInfo;

    public PlayingPoint playingPoint;
    public String highlightTitle;

    public String getLid() {
        return "";
    }

    public double opinionScore;

    /**
     * Set by the first call of getEpisodesDecor; stays null while that method finds nothing to
     * show.
     */
    private Decor cachedDecor;

    /**
     * A non-null result is kept for the life of the object, so changing opinionScore, episodesInfo
     * or publishDate after the first call does not change it. A null result is not kept and is
     * recomputed on each call. A score of 7.86 gives the text "7.9" at alpha 255, while both text
     * fallbacks use alpha 153. String.format follows the default locale for the decimal mark.
     */
    public Decor getEpisodesDecor() {
        if (cachedDecor != null) {
            return cachedDecor;
        }
        Decor epsdDecor = null;

        if (Double.compare(opinionScore, 0) != 0) {
            epsdDecor = new Decor();
            epsdDecor.primeText = String.format("%.1f", opinionScore);
            epsdDecor.primeTextColor = R.color.cm6;
            epsdDecor.primeTextAlpha = 255;
            epsdDecor.position = 3;
            epsdDecor.type = 0;
        } else if (episodesInfo != null && !TextUtils.isEmpty(episodesInfo.getEpisodeUpdated())) {
            epsdDecor = new Decor();
            epsdDecor.primeText = episodesInfo.getEpisodeUpdated();
            epsdDecor.primeTextColor = R.color.text_color_2_night;
            epsdDecor.primeTextAlpha = 153;
            epsdDecor.position = 3;
            epsdDecor.type = 0;
        } else if (!TextUtils.isEmpty(publishDate)) {
            epsdDecor = new Decor();
            epsdDecor.primeText = publishDate;
            epsdDecor.primeTextColor = R.color.text_color_2_night;
            epsdDecor.primeTextAlpha = 153;
            epsdDecor.position = 3;
            epsdDecor.type = 0;
        }
        cachedDecor = epsdDecor;
        return epsdDecor;
    }

}
