// Stand-in for the cocos2d-x engine's sound effects (org.cocos2dx.lib.Cocos2dxSound): effects from
// the app's assets (copied once to the cache folder) or a file path, loaded into an
// android.media.SoundPool and played there.
package org.cocos2dx.lib;

import android.content.Context;
import android.media.SoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Cocos2dxSound {
    private static final int MAX_STREAMS = 5;

    private final Context mContext;
    private final SoundPool mSoundPool;
    private final HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();

    public Cocos2dxSound(Context context) {
        mContext = context;
        mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
    }

    /**
     * Loads the effect on first use and plays it.
     *
     * @param path  an asset path such as "sounds/push.ogg", or an absolute file path
     * @param pitch the playback rate, kept within 0.5 to 2.0
     * @param gain  the volume, kept within 0 to 1 (0 plays silently)
     * @return the id of the playing stream, or null when the pool could not play it
     */
    public synchronized Integer playEffect(String path, boolean loop, float pitch, float gain)
            throws IOException {
        Integer soundId = mSoundIds.get(path);
        if (soundId == null) {
            soundId = mSoundPool.load(path.startsWith("/") ? path : copyAsset(path), 1);
            if (soundId == 0) {
                throw new IOException("cannot load effect : " + path);
            }
            mSoundIds.put(path, soundId);
        }
        float volume = Math.max(0f, Math.min(1f, gain));
        float rate = Math.max(0.5f, Math.min(2f, pitch));
        int streamId = mSoundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, rate);
        return streamId == 0 ? null : Integer.valueOf(streamId);
    }

    /**
     * Copies an asset to the app's cache folder once, so the pool loads it from a plain file.
     */
    private String copyAsset(String path) throws IOException {
        File file = new File(mContext.getCacheDir(), "cocos2dx_sound/" + path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = mContext.getAssets().open(path);
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * @return the sound id of an effect loaded before, or -1
     */
    public synchronized int getLoadedSoundId(String path) {
        Integer soundId = mSoundIds.get(path);
        return soundId == null ? -1 : soundId;
    }

    public void onPause() {
        mSoundPool.autoPause();
    }

    public void onResume() {
        mSoundPool.autoResume();
    }
}
