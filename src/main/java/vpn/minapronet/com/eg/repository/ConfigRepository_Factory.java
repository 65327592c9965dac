/*
 * Builds ConfigRepository objects by taking an OkHttpClient and a Gson from their providers and
 * handing both to the ConfigRepository constructor. Unlike the AppRepository factory, its
 * ScopeMetadata names no scope.
 */
package vpn.minapronet.com.eg.repository;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ConfigRepository_Factory implements Factory<ConfigRepository> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ConfigRepository_Factory(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConfigRepository get() {
    // Resolves the client first and the Gson second, and builds a new repository on every call.
    return newInstance(clientProvider.get(), gsonProvider.get());
  }

  public static ConfigRepository_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new ConfigRepository_Factory(clientProvider, gsonProvider);
  }

  /**
   * Skips the providers; the client and Gson go straight to the constructor in this order.
   */
  public static ConfigRepository newInstance(OkHttpClient client, Gson gson) {
    return new ConfigRepository(client, gson);
  }
}
