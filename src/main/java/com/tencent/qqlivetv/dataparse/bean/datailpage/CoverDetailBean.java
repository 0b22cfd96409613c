/*
 * Holds the fields of one cover detail record as private fields with getters and setters, plus
 * three nested holder types for episode counts and an image tag. The only logic is formatList2Str.
 * toStringDirectors and toStringLeaderActor use it to turn the directors list and the leading
 * actor name list into one display string each. Nothing is validated or copied: setters store the
 * given references and getters hand them back, so callers share any list they pass in.
 */
package com.tencent.qqlivetv.dataparse.bean.datailpage;

import com.tencent.qqlivetv.dataparse.bean.home.Pic;

import java.util.List;

public class CoverDetailBean
{
    /**
     * area has a getter but no setter in this class, and the same is true of genres and year.
     */
    private String area;
    private String cid;
    private String columnId;
    private String description;
    /**
     * toStringDirectors reads this list, and that call throws if the list is still null.
     */
    private List<String> directors;
    private boolean download;
    private CoverDetailBean.EpisodesInfo episodesInfo;
    private String genres;
    private boolean hasSubscribed;
    private List<String> leadingActorId;
    /**
     * toStringLeaderActor joins these display names. leadingActorId is a separate list, and
     * nothing here keeps the two aligned by position.
     */
    private List<String> leadingActorNames;
    /**
     * The value stays 0.0 until setOpinionScore is called, so this field alone cannot tell an
     * unset score from a real zero.
     */
    private double opinionScore;
    private CoverDetailBean.OttImgtag ottImgtag;
    private String payStatus;
    /**
     * This refers to the Pic type from the home package imported above, not to LanmuDetailBean's
     * nested Pic.
     */
    private Pic pic;
    private String publishDate;
    private String subTitle;
    private String title;
    private String type;
    /**
     * The value defaults to 0 when it is never set.
     */
    private int videoListType;
    private String year;

    // Joins the entries with the ideographic comma "、"
    public String formatList2Str(List<String> list)
    {
        // The first entry is appended bare and every later one gets the separator in front, so
        // separators fall only between entries. For example, ["A", "B", "C"] gives "A、B、C", a
        // one-entry list gives that entry alone, and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        // A null list throws NullPointerException here from size(). A null entry is appended as
        // the text "null".
        for (int i = 0; i < list.size(); i++)
        {
            if (i == 0)
            {
                builder.append(list.get(i));
            }
            else
            {
                String item = "、" + list.get(i);
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public String getArea()
    {
        return this.area;
    }

    public String getCid()
    {
        return this.cid;
    }

    public String getColumnId()
    {
        return this.columnId;
    }

    public String getDescription()
    {
        return this.description;
    }

    public List<String> getDirectors()
    {
        return this.directors;
    }

    public boolean getDownload()
    {
        return this.download;
    }

    public CoverDetailBean.EpisodesInfo getEpisodesInfo()
    {
        return this.episodesInfo;
    }

    public String getGenres()
    {
        return this.genres;
    }

    public List<String> getLeadingActorId()
    {
        return this.leadingActorId;
    }

    public List<String> getLeadingActorNames()
    {
        return this.leadingActorNames;
    }

    public double getOpinionScore()
    {
        return this.opinionScore;
    }

    public CoverDetailBean.OttImgtag getOttImgtag()
    {
        return this.ottImgtag;
    }

    public String getPayStatus()
    {
        return this.payStatus;
    }

    public Pic getPic()
    {
        return this.pic;
    }

    public String getPublishDate()
    {
        return this.publishDate;
    }

    public String getSubTitle()
    {
        return this.subTitle;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getType()
    {
        return this.type;
    }

    public int getVideoListType()
    {
        return this.videoListType;
    }

    public String getYear()
    {
        return this.year;
    }

    /**
     * This reads the hasSubscribed flag, which defaults to false.
     */
    public boolean isHasSubscribed()
    {
        return this.hasSubscribed;
    }

    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public void setColumnId(String columnId)
    {
        this.columnId = columnId;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDirectors(List<String> directors)
    {
        this.directors = directors;
    }

    public void setDownload(boolean download)
    {
        this.download = download;
    }

    public void setEpisodesInfo(CoverDetailBean.EpisodesInfo episodesInfo)
    {
        this.episodesInfo = episodesInfo;
    }

    public void setHasSubscribed(boolean hasSubscribed)
    {
        this.hasSubscribed = hasSubscribed;
    }

    public void setLeadingActorId(List<String> leadingActorId)
    {
        this.leadingActorId = leadingActorId;
    }

    public void setLeadingActorNames(List<String> leadingActorNames)
    {
        this.leadingActorNames = leadingActorNames;
    }

    public void setOpinionScore(double opinionScore)
    {
        this.opinionScore = opinionScore;
    }

    public void setOttImgtag(CoverDetailBean.OttImgtag ottImgtag)
    {
        this.ottImgtag = ottImgtag;
    }

    public void setPayStatus(String payStatus)
    {
        this.payStatus = payStatus;
    }

    public void setPic(Pic pic)
    {
        this.pic = pic;
    }

    public void setPublishDate(String publishDate)
    {
        this.publishDate = publishDate;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setVideoListType(int videoListType)
    {
        this.videoListType = videoListType;
    }

    /**
     * This delegates to formatList2Str, so a null directors list throws instead of returning an
     * empty string.
     */
    public String toStringDirectors()
    {
        return formatList2Str(this.directors);
    }

    /**
     * This joins leadingActorNames, not leadingActorId. A null names list throws in the same way
     * as toStringDirectors.
     */
    public String toStringLeaderActor()
    {
        return formatList2Str(this.leadingActorNames);
    }

    /**
     * EpisodesInfo is a non-static inner class, so each instance needs an enclosing
     * CoverDetailBean, and code outside creates one with outer.new EpisodesInfo(). The same holds
     * for OttImgtag and Tag.
     */
    public class EpisodesInfo
    {
        /**
         * Episode counts are kept as strings, so any arithmetic on them needs parsing by the
         * caller.
         */
        private String episodeAll;
        private String episodeUpdated;
        private String payEpisodes;

        public EpisodesInfo()
        {
        }

        public String getEpisodeAll()
        {
            return this.episodeAll;
        }

        public String getEpisodeUpdated()
        {
            return this.episodeUpdated;
        }

        public String getPayEpisodes()
        {
            return this.payEpisodes;
        }

        public void setEpisodeAll(String episodeAll)
        {
            this.episodeAll = episodeAll;
        }

        public void setEpisodeUpdated(String episodeUpdated)
        {
            this.episodeUpdated = episodeUpdated;
        }

        public void setPayEpisodes(String payEpisodes)
        {
            this.payEpisodes = payEpisodes;
        }
    }

    public class OttImgtag
    {
        /**
         * OttImgtag wraps a single Tag, and getTag returns null until setTag is called.
         */
        private CoverDetailBean.Tag tag;

        public OttImgtag()
        {
        }

        public CoverDetailBean.Tag getTag()
        {
            return this.tag;
        }

        public void setTag(CoverDetailBean.Tag tag)
        {
            this.tag = tag;
        }
    }

    public class Tag
    {
        /**
         * Width and height are ints that default to 0 when unset.
         */
        private int height;
        private String tagId;
        private String url;
        private int width;

        public Tag()
        {
        }

        public int getHeight()
        {
            return this.height;
        }

        public String getTagId()
        {
            return this.tagId;
        }

        public String getUrl()
        {
            return this.url;
        }

        public int getWidth()
        {
            return this.width;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setTagId(String tagId)
        {
            this.tagId = tagId;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }
    }


}
