/*
 * Holds the detail fields of one lanmu record: text fields, a nested Pic, and lists of people
 * grouped as presenters, stars, students and tutors, plus guest names as plain strings.
 * toStringStarInfo and toStringTutorInfo each walk their list and join the actorName of every
 * entry, each with its own separator. The four person types have the same actorId and actorName
 * shape but are separate classes, so a list of one type cannot be passed where another is
 * expected. Setters store the given lists as they are, so the caller and this bean share them.
 */
package com.tencent.qqlivetv.dataparse.bean.datailpage;

import java.util.List;

public class LanmuDetailBean
{
    private String description;
    /**
     * Guests are bare strings, unlike the other person lists, which hold objects with an id and a
     * name.
     */
    private List<String> guestInfo;
    private String lastCover;
    private String lastPeriod;
    /**
     * No other Pic is imported, so this resolves to the nested LanmuDetailBean.Pic declared below.
     */
    private Pic pic;
    private List<PresenterInfo> presenterInfo;
    /**
     * toStringStarInfo reads this list, and that call throws NullPointerException if the list is
     * still null.
     */
    private List<StarInfo> starInfo;
    private List<StudentsInfo> studentsInfo;
    private String title;
    /**
     * toStringTutorInfo reads this list, with the same null behaviour as starInfo.
     */
    private List<TutorInfo> tutorInfo;

    public String getDescription()
    {
        return this.description;
    }

    public List<String> getGuestInfo()
    {
        return this.guestInfo;
    }

    public String getLastCover()
    {
        return this.lastCover;
    }

    public String getLastPeriod()
    {
        return this.lastPeriod;
    }

    public Pic getPic()
    {
        return this.pic;
    }

    public List<PresenterInfo> getPresenterInfo()
    {
        return this.presenterInfo;
    }

    public List<StarInfo> getStarInfo()
    {
        return this.starInfo;
    }

    public List<StudentsInfo> getStudentsInfo()
    {
        return this.studentsInfo;
    }

    public String getTitle()
    {
        return this.title;
    }

    public List<TutorInfo> getTutorInfo()
    {
        return this.tutorInfo;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setGuestInfo(List<String> guestInfo)
    {
        this.guestInfo = guestInfo;
    }

    public void setLastCover(String lastCover)
    {
        this.lastCover = lastCover;
    }

    public void setLastPeriod(String lastPeriod)
    {
        this.lastPeriod = lastPeriod;
    }

    public void setPic(Pic pic)
    {
        this.pic = pic;
    }

    public void setPresenterInfo(List<LanmuDetailBean.PresenterInfo> presenterInfo)
    {
        this.presenterInfo = presenterInfo;
    }

    public void setStarInfo(List<LanmuDetailBean.StarInfo> starInfo)
    {
        this.starInfo = starInfo;
    }

    public void setStudentsInfo(List<LanmuDetailBean.StudentsInfo> studentsInfo)
    {
        this.studentsInfo = studentsInfo;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTutorInfo(List<LanmuDetailBean.TutorInfo> tutorInfo)
    {
        this.tutorInfo = tutorInfo;
    }

    // Star names joined with the ideographic comma "、"
    public String toStringStarInfo()
    {
        // Only actorName is used and actorId is ignored. For example, stars "A" and "B" give
        // "A、B", one star gives its name alone, and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.starInfo.size(); i++)
        {
            String item;
            // A null element in the list throws NullPointerException on getActorName. A null
            // actorName is appended as the text "null".
            if (i == 0)
                item = this.starInfo.get(i).getActorName();
            else
                item = "、" + this.starInfo.get(i).getActorName();
            builder.append(item);
        }
        return builder.toString();
    }

    // Tutor names joined with " / "
    public String toStringTutorInfo()
    {
        // This is the same walk as toStringStarInfo but with a spaced slash as separator, so
        // tutors "A", "B" and "C" give "A / B / C".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.tutorInfo.size(); i++)
        {
            String item;
            if (i == 0)
                item = this.tutorInfo.get(i).getActorName();
            else
                item = " / " + this.tutorInfo.get(i).getActorName();
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * Pic is a non-static inner class like the person types below, so each instance needs an
     * enclosing LanmuDetailBean. It is a different type from the Pic used by CoverDetailBean.
     */
    public class Pic
    {
        private String pic100x140;
        private String pic120x68;
        private String pic189x106;
        private String pic558x148;
        private String pic735x195;

        public Pic()
        {
        }

        public String getPic100x140()
        {
            return this.pic100x140;
        }

        public String getPic120x68()
        {
            return this.pic120x68;
        }

        public String getPic189x106()
        {
            return this.pic189x106;
        }

        public String getPic558x148()
        {
            return this.pic558x148;
        }

        public String getPic735x195()
        {
            return this.pic735x195;
        }

        public void setPic100x140(String pic100x140)
        {
            this.pic100x140 = pic100x140;
        }

        public void setPic120x68(String pic120x68)
        {
            this.pic120x68 = pic120x68;
        }

        public void setPic189x106(String pic189x106)
        {
            this.pic189x106 = pic189x106;
        }

        public void setPic558x148(String pic558x148)
        {
            this.pic558x148 = pic558x148;
        }

        public void setPic735x195(String pic735x195)
        {
            this.pic735x195 = pic735x195;
        }
    }

    /**
     * No formatter in this class reads studentsInfo or presenterInfo, so callers get the raw
     * lists.
     */
    public class StudentsInfo
    {
        private String actorId;
        private String actorName;

        public StudentsInfo()
        {
        }

        public String getActorId()
        {
            return this.actorId;
        }

        public String getActorName()
        {
            return this.actorName;
        }

        public void setActorId(String actorId)
        {
            this.actorId = actorId;
        }

        public void setActorName(String actorName)
        {
            this.actorName = actorName;
        }
    }

    /**
     * The actorName of each entry feeds toStringTutorInfo.
     */
    public class TutorInfo
    {
        private String actorId;
        private String actorName;

        public TutorInfo()
        {
        }

        public String getActorId()
        {
            return this.actorId;
        }

        public String getActorName()
        {
            return this.actorName;
        }

        public void setActorId(String actorId)
        {
            this.actorId = actorId;
        }

        public void setActorName(String actorName)
        {
            this.actorName = actorName;
        }
    }

    public class PresenterInfo {

        private String actorId;
        private String actorName;

        public PresenterInfo() {
        }

        public String getActorId() {
            return actorId;
        }

        public String getActorName() {
            return actorName;
        }

        public void setActorId(String actorId) {
            this.actorId = actorId;
        }

        public void setActorName(String actorName) {
            this.actorName = actorName;
        }
    }

    /**
     * The actorName of each entry feeds toStringStarInfo.
     */
    public class StarInfo {
        private String actorId;
        private String actorName;


        public StarInfo() {
        }

        public String getActorId() {
            return actorId;
        }

        public String getActorName() {
            return actorName;
        }

        public void setActorId(String actorId) {
            this.actorId = actorId;
        }

        public void setActorName(String actorName) {
            this.actorName = actorName;
        }
    }

}
