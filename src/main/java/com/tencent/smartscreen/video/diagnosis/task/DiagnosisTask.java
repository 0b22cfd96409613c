/*
 * Contract for one network diagnosis step, run by calling execute.
 */
package com.tencent.smartscreen.video.diagnosis.task;

public interface DiagnosisTask {
    void execute();
}
