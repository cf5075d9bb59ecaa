/*
 * Keeps per-app state between runs: a count of execute events and a map of message ids to dates
 * before which those messages stay hidden. The state is saved as JSON in a private file named from
 * the app id. The class also holds the version and installed-package checks that StatisticsSender
 * uses to decide whether a message applies. onEvent and StatisticsSender modify the state and set
 * changed, while save and load clear it. The map is created empty in the constructor, and load
 * merges into it rather than replacing it.
 */
package com.dorvira.vvave.service.tasks;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorvira.vvave.service.message.Params;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticControl {
    private Context context;
    /**
     * Package-private so StatisticsSender can read and reset it when it attaches the count to a
     * type-0 message.
     */
    int executeCount;

    public int id;
    public boolean changed;
    public HashMap<Integer, Date> laterMap;

    public final void onEvent(int type, int value) {
        // Only event 4097 adds to the execute count
        if (4097 == type) {
            // changed records that the in-memory state no longer matches what save or load last
            // handled.
            changed = true;
            executeCount += value;
        }
    }

    /**
     * Asks PackageManager for the package's info; NameNotFoundException means the package is
     * absent, so the result stays false.
     */
    private boolean isInstalled(String packageName) {
        boolean isInstalled = false;

        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return isInstalled;
    }

    // Checks each package condition of the params against the installed apps
    final int resolveInstalledStatus(Params params) {
        int pass;
        // 256 is returned as is when params has no package conditions.
        int status = 256;
        int count = params.getInstalledCount();

        // Conditions are walked in order. Pass 0 returns 0 at once when its package is installed,
        // and pass 1 returns 1 at once when installed. Otherwise each condition overwrites status
        // with 1, 0, or 256 for an unknown pass, and the last one wins. Example: pass 0 on an
        // absent package, then pass 1 on an absent package, gives 1 then 0, so 0 is returned,
        // which StatisticsSender treats as rejection.
        for (int i = 0; i < count; ++i) {
            pass = params.getPass(i);
            switch (pass) {
                case 0:
                    if (!isInstalled(params.getPackage(i))) {
                        status = 1;
                        break;
                    }
                    return 0;
                case 1:
                    if (isInstalled(params.getPackage(i))) {
                        return 1;
                    }
                    status = 0;
                    break;
                default:
                    status = 256;
                    break;
            }
        }

        return status;
    }

    /**
     * Major, minor and patch are compared numerically at the first differing part, so "1.2.10" is
     * newer than "1.2.9". Equal versions and any parse failure, including null, give false.
     */
    static boolean isNewerVersion(String serverVersion, String thisVersion) {
        int[] serverVersionCode = null;
        int[] thisVersionCode = null;
        boolean result = false;

        try {
            serverVersionCode = parseVersion(serverVersion);
            thisVersionCode = parseVersion(thisVersion);
            if (serverVersionCode[2] == thisVersionCode[2] && serverVersionCode[1] == thisVersionCode[1] && serverVersionCode[0] == thisVersionCode[0]) {
                return result;
            }

            for (int i = 0; i < serverVersionCode.length; ++i) {
                if (serverVersionCode[i] != thisVersionCode[i]) {
                    if (serverVersionCode[i] > thisVersionCode[i]) {
                        result = true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Bounds are inclusive: a version equal to the start or end is in range with no further
     * checks. Otherwise it must not be below start or above end at the first differing part.
     * Example: with start 1.0.0, end 2.0.0 and version 2.1.0, the start loop passes at the major
     * number, but the end loop sees 0 < 1 at minor, so the result is false. Malformed or null
     * versions also give false.
     */
    static boolean isInRange(Params params, String version) {
        int[] startVersionCode = null;
        int[] endVersionCode = null;
        int[] thisVersionCode;
        boolean result = true;

        try {
            startVersionCode = parseVersion(params.getStartVersion());
            endVersionCode = parseVersion(params.getEndVersion());
            thisVersionCode = parseVersion(version);

            if ((startVersionCode[2] != thisVersionCode[2] || startVersionCode[1] != thisVersionCode[1] || startVersionCode[0] != thisVersionCode[0]) &&
                (endVersionCode[2] != thisVersionCode[2] || endVersionCode[1] != thisVersionCode[1] || endVersionCode[0] != thisVersionCode[0])) {
                for (int i = 0; i < thisVersionCode.length; ++i) {
                    if (startVersionCode[i] != thisVersionCode[i]) {
                        if (startVersionCode[i] > thisVersionCode[i]) {
                            result = false;
                        }
                        break;
                    }
                }

                for (int i = 0; i < thisVersionCode.length; ++i) {
                    if (endVersionCode[i] != thisVersionCode[i]) {
                        if (endVersionCode[i] < thisVersionCode[i]) {
                            result = false;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        	result = false;
        }

        return result;
    }

    /**
     * Accepts three dot-separated numbers with an optional whitespace-and-word suffix, such as
     * "1.2.3 beta", and returns them major first. Anything else throws IllegalArgumentException,
     * and numbers beyond int range throw NumberFormatException; callers catch both.
     */
    private static int[] parseVersion(String version) {
        Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(\\s\\w+)?");
        Matcher matcher = pattern.matcher(version);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Malformed app version");
        }

        int result[] = new int[3];
        result[0] = Integer.parseInt(matcher.group(1));
        result[1] = Integer.parseInt(matcher.group(2));
        result[2] = Integer.parseInt(matcher.group(3));

        return result;
    }

    public static Date now() {
        return new Date(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Returns 0 and clears changed after the write. The JSON text is written in the platform
     * default charset and replaces the file's previous contents. A null JSON string and a failed
     * write return different non-zero codes.
     */
    public final int save() {
        try {
            String buffer = toJson();
            if (buffer == null) {
                return -2147475454;
            }
            FileOutputStream out = context.openFileOutput(fileName(), Context.MODE_PRIVATE);
            try {
                out.write(buffer.getBytes());
            } finally {
                out.close();
            }
            changed = false;
            return 0;
        } catch (Exception e) {
        }
        return -2147475450;
    }

    /**
     * The return value of parseJson is not checked. So load returns 0 and clears changed whenever
     * the file can be read, even if its aid differs or its JSON is bad. A missing file throws and
     * returns the error code.
     */
    public final int load() {
        try {
            FileInputStream in = context.openFileInput(fileName());
            // The buffer is sized from available(), the bytes readable without blocking. An empty
            // file gives an empty buffer, which read fills with 0 bytes, so the loop stops there too.
            byte [] buffer = new byte[in.available()];
            while (in.read(buffer) > 0);
            in.close();
            parseJson(new String(buffer));
            changed = false;
            return 0;
        } catch (Exception e) {
        }
        return -2147475450;
    }

    /**
     * Zero-padded to four digits, so id 7 gives "wv1a0007.ws"; larger ids simply get more digits.
     */
    private String fileName() {
        return String.format("wv1a%04d.ws", id);
    }

    /**
     * A file whose aid differs from id is rejected before anything changes. Values are applied in
     * order, so a failure on a later key leaves earlier ones, such as executeCount, already set.
     * Entries are added to laterMap without clearing it, and a repeated pid keeps the last date.
     */
    private int parseJson(String buffer) {
        int result = 0;
        try {
            JSONObject object = new JSONObject(buffer);
            if (object.getInt("aid") != id) {
                return -2147479295;
            }

            executeCount = object.getInt("exe");
            // A stored count outside 0 to 10000 is reset to 0.
            if (executeCount < 0 || 10000 < executeCount) {
                executeCount = 0;
            }
            JSONArray array = object.getJSONArray("later");
            int length = array.length();
            for (int i = 0; i < length; ++i) {
                JSONObject child = array.getJSONObject(i);
                // An unparsable date string is stored as a null value, because parseDate returns
                // null for it.
                laterMap.put(child.getInt("pid"), parseDate(child.getString("date")));
            }
        } catch (JSONException e) {
            result = -2147475454;
        }

        return result;
    }

    private String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("aid", id);

            object.put("exe", executeCount);

            JSONArray array = new JSONArray();
            Integer key;
            Iterator<Integer> iterator = laterMap.keySet().iterator();
            while (iterator.hasNext()) {
                JSONObject child =  new JSONObject();
                key = iterator.next();
                child.put("pid", key.intValue());
                Date date = laterMap.get(key);
                // Only the day is kept, so a saved date comes back from parseDate as local
                // midnight of that day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                child.put("date", sdf.format(date));
                array.put(child);
            }
            object.put("later", array);

            return object.toString();
        } catch (JSONException e) {
        }
        // JSON errors return null, which save turns into an error code.
        return null;
    }

    private static Date parseDate(String s) {
        Date result  = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            result = sdf.parse(s);
        } catch (ParseException e) {
        }

        return result;
    }

    public StatisticControl(Context context, int id) {
        this.context = context;
        this.id = id;
        laterMap = new HashMap<Integer, Date>();
        changed = false;
    }

}
