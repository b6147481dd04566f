/*
 * Receives NativeCocos2dxToApp's playVideo, with the file name alone or with x, y, width and
 * height.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.handler;

/**
 * Plays a video file over the game, full screen or in the given rectangle.
 */
public interface PlayVideoHandler {
    void onPlayVideo(String videoFileName);

    void onPlayVideo(String videoFileName, int x, int y, int width, int height);
}
