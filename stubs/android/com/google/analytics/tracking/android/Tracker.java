// Stand-in for Google Analytics v3 (served by no registry here): it keeps the hits it is given
// and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    // WelcomeFragment names its screen here; with nothing sent, no hit needs it.
    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
