/*
 * Combines four CmiRollAd instances, created for slot ids 9, 17, 19 and 20, behind one WholeAd:
 * listener, handler, status, attach and close calls go to every non-null slot ad, while key,
 * touch, click, landing-view and player-factory calls go only to the slot-9 ad. Player status
 * codes drive a background WholeAdTimer thread that posts a ReportPositionTask every 500 ms to
 * push the play position to the ads. loadAd hands LoadAdTask to a worker executor, which builds a
 * per-slot request with buildRequest for each ad. Once close runs, the ads are closed, the timer
 * is stopped and start never creates a timer again.
 */
package com.tencent.ads.v2.normalad.whole;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdSettingsManager;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.PlayerAdFactory;
import com.tencent.ads.v2.normalad.cmidroll.CmiRollAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

import java.util.HashMap;
import java.util.Map;

public class WholeAdImpl implements WholeAd {

    private static final String LOG_TAG = "WholeAdImpl";

    /**
     * Replaced by a new instance whenever start finds it null or stopped; stop leaves the old
     * instance here rather than clearing it.
     */
    private WholeAdTimer timer;

    /**
     * Only close sets this and nothing clears it, so a closed object can never restart position
     * reporting.
     */
    private boolean closed;

    /**
     * Each slot field is null when the factory returns something other than a CmiRollAd, which is
     * why every use checks for null first.
     */
    final CmiRollAd adSlot9;

    final CmiRollAd adSlot17;

    final CmiRollAd adSlot19;

    final CmiRollAd adSlot20;
    

    public WholeAdImpl(Context context) {
        adSlot9 = createAd(context, 9);
        adSlot17 = createAd(context, 17);
        adSlot19 = createAd(context, 19);
        adSlot20 = createAd(context, 20);
    }

    @Override
    public void attachTo(ViewGroup container) {
        attachAll(container, adSlot9, adSlot17, adSlot19, adSlot20);
    }

    @Override
    public void close() {
        // Set before anything else so that a later start returns early and no timer thread is
        // created after close.
        closed = true;
        closeAll(adSlot9, adSlot17, adSlot19, adSlot20);
        stop();
    }

    @Override
    public void closeLandingView() {
        if (adSlot9!= null) {
            adSlot9.closeLandingView();
        }
    }

    @Override
    public void informAppStatus(int status) {
        informAppStatusAll(status, adSlot9, adSlot17, adSlot19, adSlot20);
    }
    
  

    @Override
    public void informPlayerStatus(int status) {
        // The timer is adjusted before the status is forwarded to the ads; codes outside the
        // switch, and 6 and 7, whose handlers only log or do nothing, leave the timer unchanged
        // but are still forwarded.
        switch (status) {
        case 2:
            start();
            break;
        case 7:
            onPlayerEnded();
            break;
        case 3:
            pause();
            break;
        case 4:
            resume();
            break;
        case 6:
            seek();
            break;
        case 5:
            stop();
            break;
        }
        
        informPlayerStatusAll(status, adSlot9, adSlot17, adSlot19, adSlot20);
    }

    @Override
    public void loadAd(AdRequest info) {
        // Returns at once; the four loads run later in slot order, so load errors show only in the
        // log.
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new LoadAdTask(this, info));
    }

    @Override
    public boolean onCommandEvent(int command) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Key and touch events reach only the slot-9 ad, and report false when that ad is absent.
        if (adSlot9 != null) {
            return adSlot9.onKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        if (adSlot9 != null) {
            return adSlot9.onTouchEvent(view, event);
        }
        return false;
    }

    @Override
    public void setAdListener(AdListener lis) {
        setAdListenerAll(lis, adSlot9, adSlot17, adSlot19, adSlot20);
    }

    @Override
    public void setAdServiceHandler(AdServiceHandler handler) {
        setAdServiceHandlerAll(handler, adSlot9, adSlot17, adSlot19, adSlot20);
    }

    @Override
    public void setAdVideoPlayerFactory(AdVideoPlayerFactory factory) {
        if (adSlot9 != null) {
            adSlot9.setAdVideoPlayerFactory(factory);
        }
    }

    @Override
    public void setEnableClick(boolean enable) {
        if (adSlot9!= null) {
            adSlot9.setEnableClick(enable);
        }
    }

    @Override
    public boolean hasLandingView() {
        if (adSlot9 != null) {
            return adSlot9.hasLandingView();
        }
        return false;
    }

    // Polls the player position every 500 ms and forwards it to all ads.
    class WholeAdTimer implements Runnable {

        private static final int SLEEP_INTERVAL_MS = 500;

        /**
         * Lets ReportPositionTask reach the slot ads and the listener through the timer.
         */
        final WholeAdImpl owner = WholeAdImpl.this;

        /**
         * Written under the timer's lock but read without it by tick on the timer thread, so
         * volatile is what makes a pause visible there.
         */
        private volatile boolean paused;
        
        /**
         * Starts true and, once cleared, this instance never runs again, because start builds a
         * fresh timer instead of reusing a stopped one.
         */
        private volatile boolean running;

        public WholeAdTimer() {
            running = true;
        }

        public synchronized void pause() {
            paused = true;
        }

        public synchronized void resume() {
            paused = false;
        }

        public synchronized void stop() {
            running = false;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // The flag is set when the timer is created. The loop ends at most one interval after
            // stop clears it.
            try {
                while (running) {
                    tick();
                    // The tick comes before the sleep, so the first position report is posted as
                    // soon as the thread starts.
                    Thread.sleep(SLEEP_INTERVAL_MS);
                }

                AdCoreLog.d("CountDownRunnable FINISH");
            } catch (Exception e) {
                PingReporter.reportException(e, "CountDownRunnable");
                e.printStackTrace();
            }
        }

        protected void tick() {
            // A paused timer keeps its thread alive and keeps sleeping but posts nothing, so after
            // resume reports return within one 500 ms interval.
            if (paused == false) {
                AdTaskMgr.runOnUIThread(new ReportPositionTask(this), 0L);
            }
        }

        void reportPosition(long playPosition, CmiRollAd...lrs) {
            // Slot ads that failed creation are null and are skipped, so the remaining ads still
            // get the position.
            if (lrs != null) {
                for (CmiRollAd lr : lrs) {
                    if (lr != null) {
                        lr.reportPosition(playPosition);
                    }
                }
            }
        }
    }

    public void start() {
        AdCoreLog.d(LOG_TAG, "start");
        if (closed) {
            return;
        }
        
        // A new timer thread is created when none exists or the last one was stopped. Otherwise
        // starts only unpause it.
        if (timer == null || !timer.isRunning()) {
            timer = new WholeAdTimer();
            Thread t = new Thread(timer, "Ad_WHOLE_TIMER");
            t.start();
        } else {
            // The timer is non-null here, so resume only clears its paused flag and does not call
            // start again.
            resume();
        }
    }

    public void pause() {
        AdCoreLog.d(LOG_TAG, "pause");
        
        if (timer != null) {
            timer.pause();
        }
    }

    public void resume() {
        AdCoreLog.d(LOG_TAG, "resume");
        // With no timer yet, resume acts as start; e.g. status 4 arriving before any status 2
        // still starts the timer thread unless the object is closed.
        if (timer == null) {
            start();
        } else {
            timer.resume();
        }
    }

    public void seek() {
        AdCoreLog.d(LOG_TAG, "seek");
    }

    public void stop() {
        AdCoreLog.d(LOG_TAG, "stop");
        // The timer object is kept after stop. A later start then starts a new thread.
        if (timer != null) {
            // The thread exits after its current sleep, up to 500 ms later; a start in that window
            // sees running false and launches a second thread.
            timer.stop();
        }
    }

    public void onPlayerEnded() {
    }

    /**
     * A throwing ad is logged and swallowed so the remaining slots still load; a null slot is
     * skipped silently.
     */
    void loadAdSafely(CmiRollAd v, AdRequest request) {
        try {
            if (v != null) {
                v.loadAd(request);
            }
        } catch (Exception e) {
          AdCoreLog.e(LOG_TAG, "thlsAd.loadAd exception", e);
        }
    }

    /**
     * Returns null rather than failing when the factory yields null or another PlayerAd type,
     * because instanceof is false for both.
     */
    private CmiRollAd createAd(Context context, int adSlotId) {
        PlayerAd ad = PlayerAdFactory.createPlayerAd(context, adSlotId);
        if (ad instanceof CmiRollAd) {
            return (CmiRollAd)ad;
        }
        return null;
    }

    /**
     * The caller's request must be non-null, since its getters are called without a check; the
     * copy keeps every field shown except the slot, which comes from the argument.
     */
    AdRequest buildRequest(AdRequest request, int adSlot) {
        AdRequest adRequest = new AdRequest(request.getVid(), request.getCid(), adSlot);
        adRequest.setUin(request.getUin());
        adRequest.setLoginCookie(request.getLoginCookie());
        adRequest.setFmt(request.getFmt());
        // The mid value is not copied from the caller but taken from the settings manager's
        // country.
        adRequest.setMid(AdSettingsManager.getInstance().getCountry());
        adRequest.setSdtfrom(request.getSdtfrom());
        adRequest.setPlatform(request.getPlatform());
        adRequest.setPu(request.getPu());
        adRequest.setGuid(request.getGuid());
        adRequest.setRequestInfoMap(request.getRequestInfoMap());
        adRequest.setReportInfoMap(request.getReportInfoMap());
        adRequest.setCache(request.isCached());
        adRequest.setPlayMode(request.getPlayModeStr());
        adRequest.setLive(request.getLive());
        adRequest.setVideoDura(request.getVideoDura());
        adRequest.setAdListener(request.getAdListener());
        
        // Monitor values below are read back from the new request, so this block must stay after
        // all field copies.
        AdMonitor monitor = adRequest.getAdMonitor();
        monitor.setRequestId(adRequest.getRequestId());
        Map<String, String> monitorParams = new HashMap<String, String>();
        // Either map may be null and is then left out; when both hold the same key, the
        // report-info value wins because it is put second, e.g. key k with request value 1 and
        // report value 2 ends as 2.
        if (request.getRequestInfoMap() != null) {
            monitorParams.putAll(request.getRequestInfoMap());
        }
        if (request.getReportInfoMap() != null) {
            monitorParams.putAll(request.getReportInfoMap());
        }
        monitor.addParams(monitorParams);
        monitor.setAdType(adRequest.getAdType(), adRequest.isOfflineCPD());
        monitor.setTpid(adRequest.getSingleRequestInfo("tpid"));
        monitor.setRequestId(adRequest.getRequestId());
        monitor.setRequestTime(System.currentTimeMillis());
        monitor.setStep("2");
        monitor.setBid("10021008");
        
        return adRequest;
    }

    /**
     * These fan-out helpers skip a null array and any null slot ad, so a failed slot never stops
     * the others.
     */
    private void attachAll(ViewGroup container, CmiRollAd...ads) {
        if (ads != null) {
            for (CmiRollAd ad : ads) {
                if (ad != null) {
                    ad.attachTo(container);
                }
            }
        }
    }

    private void closeAll(CmiRollAd...ads) {
        if (ads != null) {
            for (CmiRollAd ad : ads) {
                if (ad != null) {
                    ad.close();
                }
            }
        }
    }

    private void setAdListenerAll(AdListener lis, CmiRollAd...ads) {
        if (ads != null) {
            for (CmiRollAd ad : ads) {
                if (ad != null) {
                    ad.setAdListener(lis);
                }
            }
        }
    }

    private void setAdServiceHandlerAll(AdServiceHandler handler, CmiRollAd...ads) {
        if (ads != null) {
            for (CmiRollAd ad : ads) {
                if (ad != null) {
                    ad.setAdServiceHandler(handler);
                }
            }
        }
    
    }

    private void informAppStatusAll(int status, CmiRollAd...ads) {
        if (ads != null) {
            for (CmiRollAd ad : ads) {
                if (ad != null) {
                    ad.informAppStatus(status);
                }
            }
        }
    }

    private void informPlayerStatusAll(int status, CmiRollAd ...ads) {
        if (ads != null) {
            for (CmiRollAd ad : ads) {
                if (ad != null) {
                    ad.informPlayerStatus(status);
                }
            }
        }
    
    }

    @Override
    public AdListener getAdListener() {
        // Only the slot-9 ad is asked, so with no slot-9 ad this returns null and
        // ReportPositionTask reports no positions to any slot.
        if (adSlot9 != null) {
            return adSlot9.getAdListener();
        }
        return null;
    }
}
