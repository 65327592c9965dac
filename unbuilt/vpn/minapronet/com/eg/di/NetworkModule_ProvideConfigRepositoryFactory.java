/*
 * Provides ConfigRepository through NetworkModule.provideConfigRepository, taking an OkHttpClient
 * and a Gson from providers. This binding carries Singleton scope metadata, while
 * ConfigRepository_Factory builds the same type through the constructor with no scope named.
 */
package vpn.minapronet.com.eg.di;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import vpn.minapronet.com.eg.repository.ConfigRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class NetworkModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideConfigRepositoryFactory(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConfigRepository get() {
    // The client is resolved before the Gson, and both are fetched again on each call.
    return provideConfigRepository(clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideConfigRepositoryFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideConfigRepositoryFactory(clientProvider, gsonProvider);
  }

  public static ConfigRepository provideConfigRepository(OkHttpClient client, Gson gson) {
    // A null from the module method throws instead of being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideConfigRepository(client, gson));
  }
}
