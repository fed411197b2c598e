package com.dalvilix.wd.util;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WdUtils {

    private static final Random RANDOM = new Random();

    /**
     * @return today as yyyyMMdd, the key under which a day's show counts are kept
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * @return the result handed to the game's engine: {"type":..,"action":..,"code":..,"msg":..}
     */
    public static String callBackJson(int type, String action, int code, String msg) {
        return "{\"type\":" + type + ",\"action\":" + JSONObject.quote(action) + ",\"code\":" + code
                + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    /**
     * A random draw: true with the given probability (0 never, 1 always).
     */
    public static boolean rate(float rate) {
        return RANDOM.nextFloat() < rate;
    }
}
