// Stand-in for the YouTube Android Player API (served by no registry here): no video can be
// played, so a plain view shows which video id plays. Playback is reported to the listener:
// playing once the video is loaded, stopped when the user taps the view.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mInitializedListener;
    private TextView mScreen;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mInitializedListener = listener;
        if (mScreen != null) {
            startPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(getActivity());
        mScreen.setGravity(Gravity.CENTER);
        return mScreen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mInitializedListener != null) {
            startPlayer();
        }
    }

    private void startPlayer() {
        mInitializedListener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {

        private PlaybackEventListener mPlaybackListener;

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void loadVideo(String videoId) {
            mScreen.setText("Playing video " + videoId);
            mScreen.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onPlaying();
                    }
                }
            });
            mScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onStopped();
                    }
                }
            });
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }
    }
}
