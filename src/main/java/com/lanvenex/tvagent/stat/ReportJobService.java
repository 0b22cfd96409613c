/*
 * Runs the periodic alive job. For job id 1000 it calls reportAlive synchronously inside
 * onStartJob, and any other id does nothing. Returning false from onStartJob tells JobScheduler
 * the work is already finished, so jobFinished is never needed. Returning false from onStopJob
 * asks for no reschedule.
 */
package com.lanvenex.tvagent.stat;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class ReportJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger2.info("ReportJobService", "ReportJobService onStartJob: " + params);
        return runReport(params);
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        Logger2.info("ReportJobService", "ReportJobService onStopJob: " + parameters);
        return false;
    }

    private boolean runReport(final JobParameters para) {
        Context context = AppContextHolder.getAppContext();
        int jobId = para.getJobId();
        switch (jobId) {
            case 1000:
                AgentAliveReporter.reportAlive(context);
                return false;
            default:
                return false;
        }
    }

}
