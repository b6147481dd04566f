/*
 * Lists the calls NativeCocos2dxToApp makes on the mini web view: add with content and frame, show
 * as before or with a new frame, hide, and remove.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.handler;

/**
 * Receives the mini web view requests of the game. Positions and sizes are in the game's design
 * coordinates; isHD is the game's HD flag (568 instead of 480 design points wide).
 */
public interface MiniWebviewHandler {
    void onAddWebview(String html, int x, int y, int width, int height,
            boolean isHD, boolean nonScrolling);

    void onRemoveWebview();

    /**
     * No arguments: show the view again with its last content and frame.
     */
    void onShowWebview();

    void onShowWebview(String html, int x, int y, int width, int height,
            boolean isHD);

    void onHideWebview();
}
