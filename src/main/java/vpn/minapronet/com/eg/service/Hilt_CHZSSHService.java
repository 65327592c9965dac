/*
 * Base VpnService that injects CHZSSHService's dependencies during onCreate. The component manager
 * is created lazily and only once, and the object from generatedComponent() is cast to
 * CHZSSHService_GeneratedInjector to fill the service's fields before the VpnService lifecycle
 * goes on.
 */
package vpn.minapronet.com.eg.service;

import android.net.VpnService;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CHZSSHService extends VpnService implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the unlocked first null check in componentManager() sees a fully constructed
   * manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject() act only once; later calls return without touching the fields.
   */
  private boolean injected = false;

  @Override
  @CallSuper
  public void onCreate() {
    // Injection runs before super.onCreate(), so a subclass that calls super.onCreate() first can
    // use its injected fields right after.
    inject();
    super.onCreate();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((CHZSSHService_GeneratedInjector) generatedComponent()).injectCHZSSHService((CHZSSHService) UnsafeCasts.<CHZSSHService>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Second null check under the lock keeps two threads that both passed the first check from
        // each creating a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
