/*
 * Lets one Function0 class stand for several deferred calls: each instance stores an index at
 * construction, and invoke() runs the matching static call every time it is invoked, returning the
 * result as Object.
 */
package vpn.minapronet.com.eg.constant;

import kotlin.jvm.functions.Function0;

import vpn.minapronet.com.eg.ui.activities.MainActivity;
import vpn.minapronet.com.eg.ui.fragment.HomeFragment;

import xyz.landenia.v2ray.VrayService;
import xyz.landenia.v2ray.plugin.PluginUtil;

// Shared Function0 that picks one of several static initializers by its index.
public final class IndexedAccessorFunction implements Function0 {
    public final int index;

    public IndexedAccessorFunction(int v) {
        super();
        this.index = v;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indexes 0 to 4 select fixed calls; any other value, negative or above 4, falls through
        // to the PluginUtil lookup.
        switch (this.index) {
            case 0: {
                return Manager.createLazyValue();
            }
            case 1: {
                return MainActivity.createLazyValue();
            }
            case 2: {
                return MainActivity.createAltLazyValue();
            }
            case 3: {
                return HomeFragment.createLazyValue();
            }
            case 4: {
                return VrayService.createDefaultNetRequest();
            }
            default: {
                return PluginUtil.lookupV2RayCorePath();
            }
        }
    }
}
