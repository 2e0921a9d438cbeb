// Stand-in for Umeng's game analytics: keeps each call as a line of its name and values, and the
// levels under way.
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UMGameAgent {
    /** Every call, oldest first, e.g. "onEvent app_rate" or "buy sword 2 1.5". */
    public static final List<String> calls = new ArrayList<String>();
    public static final Set<String> levelsUnderWay = new HashSet<String>();

    public static void onEvent(Context context, String name) {
        calls.add("onEvent " + name);
    }

    public static void onEvent(Context context, String name, String value) {
        calls.add("onEvent " + name + " " + value);
    }

    public static void startLevel(String level) {
        levelsUnderWay.add(level);
        calls.add("startLevel " + level);
    }

    public static void finishLevel(String level) {
        levelsUnderWay.remove(level);
        calls.add("finishLevel " + level);
    }

    public static void failLevel(String level) {
        levelsUnderWay.remove(level);
        calls.add("failLevel " + level);
    }

    public static void pay(double cash, double coin, int source) {
        calls.add("pay " + cash + " " + coin + " " + source);
    }

    public static void buy(String item, int number, double price) {
        calls.add("buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        calls.add("use " + item + " " + number + " " + price);
    }
}
