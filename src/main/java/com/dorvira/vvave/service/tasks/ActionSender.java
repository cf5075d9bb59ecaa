/*
 * Sends one HTTP request to a caller-supplied URL on its own thread. It reports the outcome
 * through the reporter's onActionResult, with the control's app id and the event type and value
 * given to the constructor. The status becomes 0 only on a 200 response, and the response body is
 * never read.
 */
package com.dorvira.vvave.service.tasks;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public final class ActionSender extends BaseTask {
    private int messageId;
    private int button;
    private int eventType;
    private int eventValue;
    private String url;

    public ActionSender(Context context, StatisticControl control, StatisticsReporter reporter, int messageId, int button, int eventType, int eventValue, String url) {
        super(context, control, reporter);
        this.messageId = messageId;
        this.button = button;
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.url = url;
    }

    @Override
    public final void run() {
        // This is set before the request, so any response other than 200 leaves a non-zero status.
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
            // Runtime exceptions get a different code from checked ones such as IOException.
            setStatus(-2147475453);
        } catch (Exception e) {
            setStatus(-2147475456);
        }
        getReporter().onActionResult(getAppId(), eventType, eventValue, getStatus());
    }
}
