/*
 * Fills the appRepository field of a CHZSSHService. injectMembers takes one AppRepository from the
 * provider and hands it to the static injectAppRepository, which writes the field directly.
 */
package vpn.minapronet.com.eg.service;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import vpn.minapronet.com.eg.repository.AppRepository;

@QualifierMetadata
@DaggerGenerated
public final class CHZSSHService_MembersInjector implements MembersInjector<CHZSSHService> {
  private final Provider<AppRepository> appRepositoryProvider;

  public CHZSSHService_MembersInjector(Provider<AppRepository> appRepositoryProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static MembersInjector<CHZSSHService> create(
      Provider<AppRepository> appRepositoryProvider) {
    return new CHZSSHService_MembersInjector(appRepositoryProvider);
  }

  @Override
  public void injectMembers(CHZSSHService instance) {
    // One provider lookup per call; calling again overwrites the field with whatever the provider
    // returns at that time.
    injectAppRepository(instance, appRepositoryProvider.get());
  }

  @InjectedFieldSignature("vpn.minapronet.com.eg.service.CHZSSHService.appRepository")
  public static void injectAppRepository(CHZSSHService instance, AppRepository appRepository) {
    // A direct field write, so the appRepository field on CHZSSHService must stay accessible from
    // this package and cannot be private.
    instance.appRepository = appRepository;
  }
}
