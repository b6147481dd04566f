/*
 * The single callback a module uses to stop the game, passing the text to show and an optional url
 * to open.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.handler;

/**
 * The one way out of the game for a module that must stop it (Litmus, login block, a notice that
 * closes the app): the listener shows title and contents and then ends the process, opening url
 * first when it is not blank.
 */
public interface ForceExitListener {
    void onForceExit(String title, String contents, String url);
}
