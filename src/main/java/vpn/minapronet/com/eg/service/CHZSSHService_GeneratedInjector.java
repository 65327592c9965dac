/*
 * Entry point in the Hilt service component; Hilt_CHZSSHService casts its component to this
 * interface and calls its single method to fill the service's fields.
 */
package vpn.minapronet.com.eg.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CHZSSHService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface CHZSSHService_GeneratedInjector {
  void injectCHZSSHService(CHZSSHService chzsshService);
}
