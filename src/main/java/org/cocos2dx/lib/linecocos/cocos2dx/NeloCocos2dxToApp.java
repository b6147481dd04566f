package org.cocos2dx.lib.linecocos.cocos2dx;

/**
 * BridgeCocos2dxToApp's target for caller type NELO. The game logs to Nelo natively
 * (AppToCocos2dx.nativeNeloInit), so no NELO request is served here: each one is answered with
 * the bridge's NoSuchMethodException error.
 */
public class NeloCocos2dxToApp {
}
