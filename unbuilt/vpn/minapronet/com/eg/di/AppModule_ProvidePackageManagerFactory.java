/*
 * Provides PackageManager by taking a Context from its provider and passing it to
 * AppModule.providePackageManager, rejecting a null result. The ApplicationContext qualifier
 * metadata marks the Context it depends on as the application context rather than a service or
 * activity one.
 */
package vpn.minapronet.com.eg.di;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class AppModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidePackageManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    // Fetches the Context on every call and then delegates; nothing is cached here.
    return providePackageManager(contextProvider.get());
  }

  public static AppModule_ProvidePackageManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidePackageManagerFactory(contextProvider);
  }

  public static PackageManager providePackageManager(Context context) {
    // The module decides how the PackageManager is obtained from the context; a null return throws
    // here instead of reaching a caller.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePackageManager(context));
  }
}
