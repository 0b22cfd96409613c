/*
 * Holds the MatchLives feed and maps each match to a row: matches with cateId "4" use
 * CompactMatchViewHolder and all others use MatchViewHolder. Binding passes each row the previous
 * match's start time for its date header. It also sets a click that opens the video detail route,
 * as a replay by cid once the match is finished and as a live stream otherwise. setMatchLives
 * replaces the whole feed, and updateMatch swaps in one refreshed match.
 */
package com.tencent.qqliveaudiobox.home.view.channel_live;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqlivetv.dataparse.bean.home.Match;
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives;

/**
 * @Description 赛事直播列表的Adapter
 */
public class MatchLivesAdapter extends HeaderFooterAdapter {

    private MatchLives lives;

    @Override
    public int getHeaderViewType() {
        return -1;
    }

    @Override
    public int getFooterViewType() {
        return -1;
    }

    @Override
    public int getContentCount() {
        // A null feed or a null list counts as zero rows, which LiveSubFragment treats as empty.
        return lives != null && lives.matchLives != null ? lives.matchLives.size() : 0;
    }

    @Override
    public int getContentItemViewType(int position) {
        // Positions outside the list fall back to type 0.
        if (lives != null && lives.matchLives != null && position < lives.matchLives.size()) {
            // cateId为4的比赛使用只显示一方的布局
            return "4".equals(lives.matchLives.get(position).cateId) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            return MatchViewHolder.create(parent);
        } else if (type == 1) {
            return CompactMatchViewHolder.create(parent);
        }
        // getContentItemViewType produces only types 0 and 1.
        return null;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 gets 0 as the previous start, so the holders compare its day with day bucket 0.
        final long preStartTimeStamp = position > 0 ? lives.matchLives.get(position - 1).startTimeStamp : 0;
        final Match match = lives.matchLives.get(position);
        if (holder instanceof MatchViewHolder) {
            ((MatchViewHolder) holder).bind(match, preStartTimeStamp);
        } else if (holder instanceof CompactMatchViewHolder) {
            ((CompactMatchViewHolder) holder).bind(match, preStartTimeStamp);
        }
        // A new listener is made on each bind and captures this row's match, so a recycled row
        // opens the match it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the replay route or the live route. Titles and tips go through
                // Uri.encode so characters such as & or spaces cannot break the query string.
                EventCollector.getInstance().onViewClickedBefore(v);
                //直播结束有录播就跳转到录播其他情况跳转到直播页
                if (match.isFinish() && !TextUtils.isEmpty(match.cid)) {
                    //跳转录播
                    RouterAdapter.openWithoutContext("txvideo://v.qq.com/VideoDetailActivity?" + "cid=" + match.cid
                            + "&coverTitle=" + Uri.encode(match.matchDesc)
                            + "&isAutoPlay=1");
                } else {
                    //跳转直播
                    RouterAdapter.openWithoutContext("txvideo://v.qq.com/VideoDetailActivity?" + "pid=" + match.pid
                            + "&sid=" + match.streamId
                            + "&competitionID=" + match.competitionId
                            + "&matchID=" + match.matchId
                            + "&videoTitle=" + Uri.encode(match.title)
                            + "&liveTips=" + Uri.encode(match.liveTips)
                            + "&isAutoPlay=1");
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids an id follows the position and not the match.
        return position;
    }

    public MatchLives getMatchLives() {
        return lives;
    }

    public void setMatchLives(MatchLives lives) {
        this.lives = lives;
        // Rebinds every row, since the whole feed may differ.
        notifyDataSetChanged();
    }

    /**
     * Finds the first entry with an equal competitionId and matchId, replaces it, and refreshes
     * only that row. Listed entries need non-null ids, because equals is called on them.
     */
    public void updateMatch(Match match) {
        if (lives == null || lives.matchLives == null) {
            return;
        }
        for (int i = 0; i < lives.matchLives.size(); i++) {
            if (lives.matchLives.get(i).competitionId.equals(match.competitionId)
                    && lives.matchLives.get(i).matchId.equals(match.matchId)) {
                lives.matchLives.set(i, match);
                final int position = i;
                // The list is changed on the calling thread and the notify is posted to the main
                // thread. The header count is added to turn the list index into an adapter
                // position.
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position + getHeaderCount());
                    }
                });
                break;
            }
        }
    }
}
