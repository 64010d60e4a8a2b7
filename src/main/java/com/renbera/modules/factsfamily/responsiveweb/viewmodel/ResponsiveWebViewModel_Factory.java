/*
 * Builds ResponsiveWebViewModel instances: each get() pulls a configuration repository and a chat
 * repository from the stored providers and hands them to the constructor through the static
 * helper. create() and the public constructor both just keep the two providers for later get()
 * calls.
 */
package com.renbera.modules.factsfamily.responsiveweb.viewmodel;

import com.renbera.configuration.ConfigurationRepository;
import com.renbera.modules.chat.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResponsiveWebViewModel_Factory implements Factory<ResponsiveWebViewModel> {
  private final Provider<ConfigurationRepository> configRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  public ResponsiveWebViewModel_Factory(Provider<ConfigurationRepository> configRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public ResponsiveWebViewModel get() {
    // Each call builds a new view model, while the providers decide whether the repositories
    // passed in are new or shared.
    return newResponsiveWebViewModel(configRepositoryProvider.get(), chatRepositoryProvider.get());
  }

  public static ResponsiveWebViewModel_Factory create(
      Provider<ConfigurationRepository> configRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ResponsiveWebViewModel_Factory(configRepositoryProvider, chatRepositoryProvider);
  }

  /**
   * Lets callers build the view model straight from ready repositories, without going through
   * providers.
   */
  public static ResponsiveWebViewModel newResponsiveWebViewModel(
      ConfigurationRepository configRepository, ChatRepository chatRepository) {
    return new ResponsiveWebViewModel(configRepository, chatRepository);
  }
}
