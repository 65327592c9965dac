/*
 * Builds AppRepository objects by taking a PackageManager, a CHZCORE and a Gson from three
 * providers and passing them, in that order, to the AppRepository constructor. The providers are
 * asked again on every get(), so this factory keeps no instance of its own between calls.
 */
package vpn.minapronet.com.eg.repository;

import android.content.pm.PackageManager;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import xyz.landenia.kntinjector.core.chzcore.CHZCORE;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AppRepository_Factory implements Factory<AppRepository> {
  /**
   * Supplies the first constructor argument; it is not read until get() runs, so it may be bound
   * after this factory is built.
   */
  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<CHZCORE> chzcoreProvider;

  private final Provider<Gson> gsonProvider;

  public AppRepository_Factory(Provider<PackageManager> packageManagerProvider,
      Provider<CHZCORE> chzcoreProvider, Provider<Gson> gsonProvider) {
    this.packageManagerProvider = packageManagerProvider;
    this.chzcoreProvider = chzcoreProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AppRepository get() {
    // Each call asks all three providers again and constructs a new AppRepository.
    return newInstance(packageManagerProvider.get(), chzcoreProvider.get(), gsonProvider.get());
  }

  public static AppRepository_Factory create(Provider<PackageManager> packageManagerProvider,
      Provider<CHZCORE> chzcoreProvider, Provider<Gson> gsonProvider) {
    return new AppRepository_Factory(packageManagerProvider, chzcoreProvider, gsonProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies construct directly, without providers;
   * the argument order must match the AppRepository constructor.
   */
  public static AppRepository newInstance(PackageManager packageManager, CHZCORE chzCore, Gson gson) {
    return new AppRepository(packageManager, chzCore, gson);
  }
}
