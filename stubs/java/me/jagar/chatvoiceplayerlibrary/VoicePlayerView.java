// Stands in for ChatVoicePlayer's VoicePlayerView (com.github.JagarYousef:ChatVoicePlayer).
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * A play/pause button that plays the audio at the URL or file path given to setAudio through
 * MediaPlayer.
 */
public class VoicePlayerView extends LinearLayout {
    private ImageButton playButton;
    private String audioPath;
    private MediaPlayer player;
    private boolean prepared;

    public VoicePlayerView(Context context) {
        super(context);
        init();
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoicePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> toggle());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAudio(String path) {
        release();
        audioPath = path;
    }

    private void toggle() {
        if (player != null) {
            if (!prepared) return;
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(android.R.drawable.ic_media_play);
            } else {
                player.start();
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            }
            return;
        }
        if (audioPath == null || audioPath.isEmpty()) return;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        });
        player.setOnCompletionListener(mp -> release());
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        try {
            player.setDataSource(audioPath);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
