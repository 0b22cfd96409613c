/*
 * Copies launch-intent string extras into the public fields of a VideoDetailActivity, which calls
 * this through the router's inject in its onCreate. Each field is read with getStringExtra under a
 * fixed key, and the fields are assigned in one pass.
 */
package com.tencent.qqliveaudiobox.videodetail.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class VideoDetailActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    // The target must be a VideoDetailActivity, or this cast throws ClassCastException.
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    // getStringExtra returns null for an absent key, or for a key holding a non-String value, so a
    // missing extra replaces the activity's "" default with null. buildBundleBean treats null and
    // "" alike.
    substitute.expansion = substitute.getIntent().getStringExtra("expansion");
    substitute.isAutoPlay = substitute.getIntent().getStringExtra("isAutoPlay");
    substitute.isFullScreen = substitute.getIntent().getStringExtra("isFullScreen");
    substitute.vid = substitute.getIntent().getStringExtra("vid");
    substitute.cid = substitute.getIntent().getStringExtra("cid");
    substitute.lid = substitute.getIntent().getStringExtra("lid");
    substitute.pid = substitute.getIntent().getStringExtra("pid");
    substitute.sid = substitute.getIntent().getStringExtra("sid");
    // Keys need not match field names: competitionId is read from "competitionID", and
    // voiceCommand from "voicecommand".
    substitute.competitionId = substitute.getIntent().getStringExtra("competitionID");
    substitute.matchId = substitute.getIntent().getStringExtra("matchID");
    substitute.viewId = substitute.getIntent().getStringExtra("viewID");
    substitute.liveTips = substitute.getIntent().getStringExtra("liveTips");
    substitute.originalUrl = substitute.getIntent().getStringExtra("originalUrl");
    substitute.from = substitute.getIntent().getStringExtra("from");
    substitute.deeplink = substitute.getIntent().getStringExtra("deeplink");
    substitute.coverTitle = substitute.getIntent().getStringExtra("coverTitle");
    substitute.coverUrl = substitute.getIntent().getStringExtra("coverUrl");
    substitute.videoTitle = substitute.getIntent().getStringExtra("videoTitle");
    substitute.skipStart = substitute.getIntent().getStringExtra("skipStart");
    substitute.skipEnd = substitute.getIntent().getStringExtra("skipEnd");
    substitute.isLastVideo = substitute.getIntent().getStringExtra("isLastVideo");
    substitute.voiceCommand = substitute.getIntent().getStringExtra("voicecommand");
    substitute.fromPage = substitute.getIntent().getStringExtra("fromPage");
    substitute.toastText = substitute.getIntent().getStringExtra("toastText");
    substitute.index = substitute.getIntent().getStringExtra("index");
    substitute.seekTime = substitute.getIntent().getStringExtra("seekTime");
  }
}
