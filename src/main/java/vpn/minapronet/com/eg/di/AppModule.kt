/*
 * Hilt bindings that live as long as the app. CHZCORE comes from KNTApp and the package manager
 * from the application context, and each is created once. AppRepository is built from them and
 * from NetworkModule's Gson.
 */
package vpn.minapronet.com.eg.di

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.repository.AppRepository
import xyz.landenia.kntinjector.core.chzcore.CHZCORE

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideCHZCORE(): CHZCORE = KNTApp.chzCore()

    @Provides
    @Singleton
    fun providePackageManager(@ApplicationContext context: Context): PackageManager = context.packageManager

    /**
     * This provider has no scope, so each injection calls the constructor again. Every instance
     * reads and writes the same CHZCORE store.
     */
    @Provides
    fun provideAppRepository(packageManager: PackageManager, chzcore: CHZCORE, gson: Gson): AppRepository =
        AppRepository(packageManager, chzcore, gson)
}
