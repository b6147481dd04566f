/*
 * Makes a VideoView a tap target: every touch gesture is consumed, its ACTION_UP goes through
 * performClick, and both that click and the end of playback go to one optional VideoViewListener
 * that is set after construction.
 */
package org.cocos2dx.lib.linecocos.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * A VideoView that reports a tap and the end of playback to its VideoViewListener.
 */
public class ClickableVideoView extends VideoView {

    public interface VideoViewListener {
        void onClickCallback();

        void onCompletionCallback();
    }

    private VideoViewListener mListener;

    public ClickableVideoView(Context context) {
        super(context);
        // Registered in the constructor, so a listener set later still gets the callback; a
        // completion that happens before any listener is set is lost.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletionCallback();
                }
            }
        });
    }

    public void setVideoViewListener(VideoViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap ends on ACTION_UP; the view takes the whole gesture so the game below gets none
        // of it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // super.performClick still sends the accessibility click event and runs any
        // OnClickListener before the listener callback.
        super.performClick();
        if (mListener != null) {
            mListener.onClickCallback();
        }
        return true;
    }
}
