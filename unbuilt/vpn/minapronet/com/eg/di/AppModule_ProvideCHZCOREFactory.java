/*
 * Provides CHZCORE by calling AppModule.INSTANCE.provideCHZCORE(), which takes no arguments, so
 * the factory needs no providers and one shared instance serves every create() call.
 */
package vpn.minapronet.com.eg.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import xyz.landenia.kntinjector.core.chzcore.CHZCORE;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AppModule_ProvideCHZCOREFactory implements Factory<CHZCORE> {
  @Override
  public CHZCORE get() {
    return provideCHZCORE();
  }

  public static AppModule_ProvideCHZCOREFactory create() {
    // The factory holds no state, so handing out the same instance to every caller changes
    // nothing.
    return InstanceHolder.INSTANCE;
  }

  public static CHZCORE provideCHZCORE() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCHZCORE());
  }

  /**
   * Holder class whose INSTANCE is created only when the JVM first initializes it, on the first
   * create() call.
   */
  public static final class InstanceHolder {
    private static final AppModule_ProvideCHZCOREFactory INSTANCE = new AppModule_ProvideCHZCOREFactory();

    private InstanceHolder() {}
  }
}
