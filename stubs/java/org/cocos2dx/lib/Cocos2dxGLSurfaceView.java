// Stand-in for the cocos2d-x engine's GL surface (org.cocos2dx.lib.Cocos2dxGLSurfaceView): a
// plain View, as no GL renderer runs here, that draws the game's (empty, black) frame while it is
// resumed and stops drawing while it is paused.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static final String TAG = "Cocos2dxGLSurfaceView";

    private boolean mPaused = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void onResume() {
        mPaused = false;
        Log.i(TAG, "resumed");
        invalidate();
    }

    public void onPause() {
        mPaused = true;
        Log.i(TAG, "paused");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPaused) {
            canvas.drawColor(Color.BLACK);
        }
    }
}
