/*
 * Keeps one process-wide set of ids that is never cleared, so each id passes once for the life of
 * the process.
 */
package org.cocos2dx.lib.linecocos.push.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets each online push through once: a msgid already shown is refused.
 */
public final class PushFilter {

    private static final Set<Integer> sShownMsgIds = new HashSet<Integer>();

    private PushFilter() {
    }

    public static synchronized boolean isAvailableOnlinePush(int msgid) {
        // Set.add returns false for an id already present: the first call with 7 gives true, and
        // every later call with 7 gives false.
        return sShownMsgIds.add(msgid);
    }
}
