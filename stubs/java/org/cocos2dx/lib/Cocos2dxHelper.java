// Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper): engine pause and
// resume, sound effects through Cocos2dxSound, and ending the game. Ending the game finishes the
// game's activities instead of killing the process, so that a JVM hosting the app (Robolectric)
// keeps running; it is logged under the tag "Cocos2dxHelper".
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    private static Activity sActivity = null;
    private static Cocos2dxSound sCocos2dxSound = null;

    static void init(Activity activity) {
        sActivity = activity;
        if (sCocos2dxSound == null) {
            sCocos2dxSound = new Cocos2dxSound(activity.getApplicationContext());
        }
    }

    public static void onResume() {
        if (sCocos2dxSound != null) {
            sCocos2dxSound.onResume();
        }
    }

    static void onPause() {
        if (sCocos2dxSound != null) {
            sCocos2dxSound.onPause();
        }
    }

    /**
     * Plays the effect off the calling thread through a Cocos2dxSoundAsyncTask.
     *
     * @return the sound id of the effect when it has been loaded before, else -1 (the task loads
     *         it first)
     */
    public static int playEffect(final String path, boolean loop, float pitch, float gain) {
        if (sCocos2dxSound == null) {
            Log.w(TAG, "engine not started, effect not played : " + path);
            return -1;
        }
        int soundId = sCocos2dxSound.getLoadedSoundId(path);
        new Cocos2dxSoundAsyncTask(sCocos2dxSound, path, loop, pitch, gain,
                new Cocos2dxSoundAsyncTask.Cocos2dxSoundListener() {
                    @Override
                    public void onSoundPlaySuccess(int streamId) {
                        Log.d(TAG, "effect played : " + path + " stream " + streamId);
                    }

                    @Override
                    public void onSoundPlayFailure(Exception e) {
                        Log.w(TAG, "effect not played : " + path, e);
                    }
                }).execute();
        return soundId;
    }

    /**
     * Ends the game: every activity of its task is finished.
     */
    public static void terminateProcess() {
        Log.i(TAG, "terminateProcess");
        if (sActivity != null) {
            sActivity.finishAffinity();
        }
    }
}
