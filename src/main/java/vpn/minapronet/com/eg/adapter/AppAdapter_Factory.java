/*
 * Builds AppAdapter instances for Dagger: get() pulls an ActivityViewModel from the stored
 * provider on each call and passes it to newInstance, which just calls the constructor.
 */
package vpn.minapronet.com.eg.adapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import vpn.minapronet.com.eg.ui.viewmodel.ActivityViewModel;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AppAdapter_Factory implements Factory<AppAdapter> {
  private final Provider<ActivityViewModel> viewModelProvider;

  public AppAdapter_Factory(Provider<ActivityViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public AppAdapter get() {
    // The provider is queried on every get(), so whether adapters share a view model depends on
    // how that provider is scoped.
    return newInstance(viewModelProvider.get());
  }

  public static AppAdapter_Factory create(Provider<ActivityViewModel> viewModelProvider) {
    return new AppAdapter_Factory(viewModelProvider);
  }

  public static AppAdapter newInstance(ActivityViewModel viewModel) {
    return new AppAdapter(viewModel);
  }
}
