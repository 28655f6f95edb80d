/*
 * Deprecated enum that tells user-made templates apart from system ones.
 */
package ru.zenrenix.www.Storage.DriverMessage;

@Deprecated
public enum TemplateType {
   User,
   System;
}
