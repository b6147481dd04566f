package org.cocos2dx.lib.linecocos.cocos2dx;

/**
 * BridgeCocos2dxToApp's target for caller type RESOURCE. No RESOURCE request is served: each one
 * is answered with the bridge's NoSuchMethodException error.
 */
public class ResourceCocos2dxToApp {
}
