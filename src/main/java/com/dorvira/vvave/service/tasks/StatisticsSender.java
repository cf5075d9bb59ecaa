/*
 * Fetches a JSON array of messages for the app id and the default locale on its own thread. It
 * filters them against the stored state, the app version and installed packages, then acts on the
 * accepted ones. Type-0 messages are reported through onButtonResult with the pending execute
 * count. For types 1–2, and separately for type 3, only the first accepted message opens
 * MessageActivity. fetchData sets the status that run passes to onResult, and parseResponse
 * updates the shared StatisticControl and marks it changed.
 */
package com.dorvira.vvave.service.tasks;

import android.content.Context;
import android.content.Intent;

import com.dorvira.vvave.service.message.MessageActivity;
import com.dorvira.vvave.service.message.Params;
import com.dorvira.vvave.service.message.MessageUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsSender extends BaseTask {
    private String version;
    private String user;

    public StatisticsSender(Context context, StatisticControl control, StatisticsReporter reporter, String version, String user) {
        super(context, control, reporter);
        this.version = version;
        this.user = user;
    }

    @Override
    public final void run() {
        String buffer = fetchData();

        // On success the reporter gets two onResult calls: first parseResponse's code, then the
        // status 0.
        if (0 == getStatus()) {
            getReporter().onResult(getAppId(), parseResponse(buffer));
        }
        getReporter().onResult(getAppId(), getStatus());
    }

    /**
     * On HTTP 200 this returns the joined body lines with status 0. A reply other than 200 returns
     * an empty string and keeps the status set at the start. An exception returns null with its
     * own code.
     */
    private String fetchData() {
        setStatus(-2147479551);

        StringBuilder buffer = new StringBuilder();
        try {
            URL url = new URL("https://notice.example/v4/" + Locale.getDefault().toString() + "/" + getAppId());

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (null != urlConnection) {
                urlConnection.setConnectTimeout(2000);
                urlConnection.setUseCaches(false);

                if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separator.
                    while (null != (line = in.readLine())) {
                        buffer.append(line);
                    }
                    in.close();
                    setStatus(0);
                }
                urlConnection.disconnect();

                return buffer.toString();
            }
        } catch (RuntimeException re) {
            setStatus(-2147475453);
        } catch (Exception e) {
            setStatus(-2147475456);
        }

        return null;
    }

    /**
     * Messages that fail MessageUtils.parseMessage are skipped. A JSON error anywhere returns an
     * error code before any message is acted on, but changes already made to the control are kept.
     */
    private int parseResponse(String buffer) {
        int result = 0;

        ArrayList<Params> paramsList = new ArrayList<Params>();
        try {
            JSONArray array = new JSONArray(buffer);

            int length = array.length();
            for (int i = 0; i < length; ++i) {
                JSONObject object = array.getJSONObject(i);
                Params params = new Params();
                params = (0 != MessageUtils.parseMessage(object, params)) ? null : params;

                if (null != params) {
                    StatisticControl c = getControl();
                    String v = version;

                    boolean isAccepted;
                    if (!params.isStatusTwo()) {
                        isAccepted = false;
                    } else {
                        switch (params.getType()) {
                            // Type 0 is always accepted. A pending count of n is attached as n +
                            // 1, and the stored count is reset so it is sent once; for example, 3
                            // executes give a count of 4.
                            case 0:
                                if (c.executeCount > 0) {
                                    c.changed = true;
                                    params.setCount(c.executeCount + 1);
                                    c.executeCount = 0;
                                }
                                isAccepted = true;
                                break;
                            case 1:
                                // Type 1 also needs the server version to be newer than the app's,
                                // then continues into the checks for types 2 and 3.
                                if (!StatisticControl.isNewerVersion(params.getVersion(), v)) {
                                    isAccepted = false;
                                    break;
                                }
                                // falls through to the range and postpone checks
                            case 2:
                            case 3:
                                if (!StatisticControl.isInRange(params, v)) {
                                    isAccepted = false;
                                } else {
                                    int id = params.getId();
                                    // A postponed message stays hidden until its stored date
                                    // passes. After that, the entry is removed and changed is set,
                                    // so the next save drops it.
                                    if (c.laterMap.containsKey(id)) {
                                        if (StatisticControl.now().before(c.laterMap.get(id))) {
                                            isAccepted = false;
                                            break;
                                        } else {
                                            c.changed = true;
                                            c.laterMap.remove(id);
                                        }
                                    }

                                    // Only a result of 0 from the package checks rejects the
                                    // message; 1 or 256 accept it.
                                    switch (c.resolveInstalledStatus(params)) {
                                        case 0:
                                            isAccepted = false;
                                            break;
                                        default:
                                            isAccepted = true;
                                            break;
                                    }
                                }
                                break;
                            default:
                                isAccepted = false;
                                break;
                        }
                    }

                    if (isAccepted) {
                        paramsList.add(params);
                    }
                }
            }
        } catch (JSONException e) {
            return -2147475454;
        }

        // Several accepted type-1/2 or type-3 messages can arrive, but only the first of each
        // group, in server order, is kept.
        Params forceUpdateParams = null;
        Params infoUpdateParams = null;
        for (Params params : paramsList) {
            switch (params.getType()) {
                case 0:
                    int count = params.getCount();
                    // Passes 0 and 4097 to buildUrl; 4097 is also the only type that onEvent
                    // counts.
                    getReporter().onButtonResult(getAppId(), params.getId(), count,
                            MessageUtils.buildUrl(getAppId(), version, user, params, 0, 4097));
                    break;
                case 1:
                case 2:
                    if (null == forceUpdateParams) {
                        forceUpdateParams = params;
                    }
                    break;
                case 3:
                    if (null == infoUpdateParams) {
                        infoUpdateParams = params;
                    }
                    break;
            }
        }

        // The type-3 activity is started before the type-1/2 one.
        if (null != infoUpdateParams) {
            startMessageActivity(infoUpdateParams);
        }
        if (null != forceUpdateParams) {
            startMessageActivity(forceUpdateParams);
        }

        paramsList.clear();
        return result;
    }

    private void startMessageActivity(Params params) {
        Intent intent = new Intent(getContext(), MessageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called from a context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", getAppId());
        intent.putExtra("version", version);
        intent.putExtra("user", user);
        intent.putExtra("params", params);
        getContext().startActivity(intent);
    }
}
