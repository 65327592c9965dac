/*
 * Forwards a lifecycle ON_START event to the app's onMoveToForeground and ignores other events; a
 * given logger's counts map guards against a repeat call.
 */
package vpn.minapronet.com.eg;

import lifecycle.MethodCallsLogger;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

public class KNTApp_LifecycleAdapter {
    public final KNTApp app;

    public KNTApp_LifecycleAdapter(KNTApp app) {
        this.app = app;
    }

    public final void callMethods(Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the specific-event pass does any work; the onAny pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                logger.getClass();
                HashMap calls = logger.counts;
                Integer previous = (Integer) calls.get("onMoveToForeground");
                // A missing entry counts as 0, so the first pass sees bit 1 clear, stores 1 and
                // calls the app.
                int mask = previous != null ? previous.intValue() : 0;
                // Skip the call if this method was already invoked for this event
                boolean alreadyCalled = (mask & 1) != 0;
                calls.put("onMoveToForeground", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            this.app.onMoveToForeground();
        }
    }
}
