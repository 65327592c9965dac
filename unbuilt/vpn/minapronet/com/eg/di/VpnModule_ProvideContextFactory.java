/*
 * Provides a Context by passing the Context from its provider through VpnModule.provideContext and
 * rejecting a null result. Its metadata marks the binding as Singleton-scoped and qualified as
 * ApplicationContext.
 */
package vpn.minapronet.com.eg.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class VpnModule_ProvideContextFactory implements Factory<Context> {
  private final Provider<Context> contextProvider;

  public VpnModule_ProvideContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    // The module method decides what is returned for the given context; this factory only forwards
    // the value and checks it for null.
    return provideContext(contextProvider.get());
  }

  public static VpnModule_ProvideContextFactory create(Provider<Context> contextProvider) {
    return new VpnModule_ProvideContextFactory(contextProvider);
  }

  public static Context provideContext(Context context) {
    return Preconditions.checkNotNullFromProvides(VpnModule.INSTANCE.provideContext(context));
  }
}
