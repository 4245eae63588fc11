// Stand-in for Google Analytics v3 (served by no registry here): it sends nothing, so it keeps
// nothing either.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    // WelcomeFragment names its screen here; with nothing sent, no hit needs it.
    public void set(String key, String value) {
    }

    // WelcomeFragment sends its screen view here; nothing reads it.
    public void send(Map<String, String> params) {
    }
}
