/*
 * Declares the callbacks a piece of the game activity receives: onCreate with a Context first,
 * then resume, pause and destroy.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.content.Context;

/**
 * A part of the game activity that follows the activity's lifecycle.
 */
public interface LineCocos2dxModule {
	void onCreate(Context context);

	void onResume();

	void onPause();

	void onDestroy();
}
