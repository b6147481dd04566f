// Stands in for the native game (library "game"): a Robolectric shadow that receives the JNI calls
// AppToCocos2dx makes into the game and hands each one to Events (answers are printed by the console).
package standin;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only nativeResponse reaches Events.emit, while both nelo calls go to Events.note instead.
 */
@Implements(AppToCocos2dx.class)
public class ShadowAppToCocos2dx {

    @Implementation
    protected static void nativeResponse(String key, String value, int flag) {
        Events.emit("response " + key + " " + flag + " " + value);
    }

    @Implementation
    protected static void nativeNeloInit(String appId, String version, String url, int port) {
        Events.note("nelo init " + appId + " " + version + " " + url + " " + port);
    }

    @Implementation
    protected static void nativeNeloSetUserId(String userId) {
        Events.note("nelo user " + userId);
    }
}
