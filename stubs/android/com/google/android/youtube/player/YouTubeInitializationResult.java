// Stand-in for the YouTube Android Player API (served by no registry here): the stand-in player
// never fails to start, so no result is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
