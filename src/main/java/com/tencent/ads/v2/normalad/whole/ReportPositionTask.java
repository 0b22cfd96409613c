/*
 * Runs once per timer tick, posted by WholeAdTimer.tick through AdTaskMgr.runOnUIThread: it reads
 * the play position from the owner's listener and hands it to the timer, which pushes it to every
 * non-null slot ad.
 */
package com.tencent.ads.v2.normalad.whole;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.view.AdListener;

class ReportPositionTask implements Runnable {

    final WholeAdImpl.WholeAdTimer timer;

    ReportPositionTask(WholeAdImpl.WholeAdTimer timer) {
        this.timer = timer;
    }
 
    @Override
    public void run() {
        AdListener listener = timer.owner.getAdListener();
        if (listener != null) {
            long pos = listener.reportPlayPosition();
            timer.reportPosition(pos, timer.owner.adSlot9, timer.owner.adSlot17, timer.owner.adSlot19, timer.owner.adSlot20);
        } else {
            AdCoreLog.v("WholeAdImpl", "moviwPos: adlistener not set");
        }
    }

}
