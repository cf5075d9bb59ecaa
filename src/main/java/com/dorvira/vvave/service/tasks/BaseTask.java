/*
 * Common base for the network task threads. It holds the context, the StatisticControl whose id
 * serves as the app id, the reporter, and a status code that subclasses set while running and then
 * pass to the reporter.
 */
package com.dorvira.vvave.service.tasks;

import android.content.Context;

public class BaseTask extends Thread {
    protected Context context;
    protected StatisticControl control;
    protected StatisticsReporter reporter;
    protected int status;

    protected final Context getContext() {
        return context;
    }

    protected final StatisticControl getControl() {
        return control;
    }

    protected final StatisticsReporter getReporter() {
        return reporter;
    }

    protected final int getAppId() {
        return control.id;
    }

    protected final int getStatus() {
        return status;
    }

    protected final void setStatus(int status) {
        this.status = status;
    }

    /**
     * The constructor is package-private, so only tasks in this package can extend it. The status
     * starts at a fixed non-zero code until run changes it.
     */
    BaseTask(Context context, StatisticControl control, StatisticsReporter reporter) {
        this.context = context;
        this.control = control;
        this.reporter = reporter;
        // Initial status before the task has run
        status = -2147479552;
    }
}
