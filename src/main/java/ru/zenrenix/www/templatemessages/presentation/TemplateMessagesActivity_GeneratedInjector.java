package ru.zenrenix.www.templatemessages.presentation;

/**
 * Generated entry point for an activity.
 */
public interface TemplateMessagesActivity_GeneratedInjector {
  /**
   * The component implements this to fill the activity's injected members.
   */
  void injectTemplateMessagesActivity(TemplateMessagesActivity templateMessagesActivity);
}
