/*
 * Provides AppRepository through AppModule's provideAppRepository method instead of the
 * constructor: get() resolves a PackageManager, a CHZCORE and a Gson, and the static
 * provideAppRepository passes them to AppModule.INSTANCE and rejects a null result. Its
 * ScopeMetadata names no scope, so the factory calls the module method again each time.
 */
package vpn.minapronet.com.eg.di;

import android.content.pm.PackageManager;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import vpn.minapronet.com.eg.repository.AppRepository;

import xyz.landenia.kntinjector.core.chzcore.CHZCORE;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AppModule_ProvideAppRepositoryFactory implements Factory<AppRepository> {
  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<CHZCORE> chzcoreProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideAppRepositoryFactory(Provider<PackageManager> packageManagerProvider,
      Provider<CHZCORE> chzcoreProvider, Provider<Gson> gsonProvider) {
    this.packageManagerProvider = packageManagerProvider;
    this.chzcoreProvider = chzcoreProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AppRepository get() {
    // Providers resolve in the order package manager, core, Gson; if one throws, the module method
    // is never called.
    return provideAppRepository(packageManagerProvider.get(), chzcoreProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvideAppRepositoryFactory create(
      Provider<PackageManager> packageManagerProvider, Provider<CHZCORE> chzcoreProvider,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideAppRepositoryFactory(packageManagerProvider, chzcoreProvider, gsonProvider);
  }

  public static AppRepository provideAppRepository(PackageManager packageManager, CHZCORE chzCore,
      Gson gson) {
    // checkNotNullFromProvides throws if the module method returns null, so this binding never
    // hands null to a caller.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppRepository(packageManager, chzCore, gson));
  }
}
