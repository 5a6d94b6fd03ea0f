/*
 * Supplies ChatViewModel objects to Dagger. It holds a provider for the chat repository and one
 * for the main manager. get() draws one value from each and hands them to newInstance, which runs
 * the ChatViewModel constructor.
 */
package com.talveno.hellospanish.viewmodels;

import com.talveno.hellospanish.repository.ChatRepository;
import com.talveno.hellospanish.repository.MainManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<MainManager> mainManagerProvider;

  public ChatViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<MainManager> mainManagerProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.mainManagerProvider = mainManagerProvider;
  }

  @Override
  public ChatViewModel get() {
    // Both providers are asked again on each call, so a fresh ChatViewModel is built every time
    // even if the providers hand back shared objects.
    return newInstance(chatRepositoryProvider.get(), mainManagerProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider,
      Provider<MainManager> mainManagerProvider) {
    return new ChatViewModel_Factory(chatRepositoryProvider, mainManagerProvider);
  }

  public static ChatViewModel newInstance(ChatRepository chatRepository, MainManager mainManager) {
    return new ChatViewModel(chatRepository, mainManager);
  }
}
