package com.dalvilix.wd.wrapper;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The ad switches of one openId, from the settings file that ships in the app's assets. An openId
 * with no entry has its ads switched off.
 */
public class AdBean {

    static final String SWITCH_FILE = "wd_ad_switch.json";

    private boolean free = true;
    private int showLimit = -1;
    private float showRate = 1f;
    private boolean clickOpen = false;

    /**
     * Reads the switches of openId.
     *
     * @return false when the settings cannot be read
     */
    boolean read(Context context, String openId) {
        try (InputStream in = context.getAssets().open(SWITCH_FILE);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject entry = new JSONObject(scanner.next()).optJSONObject(String.valueOf(openId));
            if (entry != null) {
                free = entry.optBoolean("free", false);
                showLimit = entry.optInt("showLimit", -1);
                showRate = (float) entry.optDouble("showRate", 1);
                clickOpen = entry.optBoolean("clickOpen", false);
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * @return true when ads are switched off for this openId
     */
    public boolean isFree() {
        return free;
    }

    /**
     * @return the shows allowed a day, -1 for no limit
     */
    public int getShowLimit() {
        return showLimit;
    }

    public float getShowRate() {
        return showRate;
    }

    public boolean isClickOpen() {
        return clickOpen;
    }
}
