/*
 * Declares a single method, injectChatActivity, which takes one ChatActivity and returns nothing.
 */
package ru.zenrenix.www.chat.presentation;

public interface ChatActivity_GeneratedInjector {
  void injectChatActivity(ChatActivity chatActivity);
}
