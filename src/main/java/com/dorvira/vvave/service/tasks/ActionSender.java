package com.dorvira.vvave.service.tasks;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the given url and only checks whether it answered HTTP 200. The body is
 * never read.
 */
public final class ActionSender extends BaseTask {
    private int group;
    private int item;
    private int countA;
    private int countB;
    private String url;

    public ActionSender(Context context, StatisticControl control, StatisticsReporter reporter, int group, int item, int countA, int countB, String url) {
        super(context, control, reporter);
        this.group = group;
        this.item = item;
        this.countA = countA;
        this.countB = countB;
        this.url = url;
    }

    @Override
    public final void run() {
        // Stays at this value unless a 200 arrives. Exceptions replace it with their own codes.
        setStatus(-2147479551);

        try {
            URL u = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();

            if (null != urlConnection) {
                urlConnection.setConnectTimeout(2000);
                urlConnection.setUseCaches(false);

                if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                    setStatus(0);
                }
                urlConnection.disconnect();
            }
        } catch (RuntimeException re) {
            setStatus(-2147475453);
            re.toString();
        } catch (Exception e) {
            setStatus(-2147475456);
            e.toString();
        }
        // Always reports, whatever the outcome.
        getReporter().onActionResult(getAppId(), countA, countB, getStatus());
    }
}
