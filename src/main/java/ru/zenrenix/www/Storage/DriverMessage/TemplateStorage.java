/*
 * Deprecated class with no fields or methods.
 */
package ru.zenrenix.www.Storage.DriverMessage;

@Deprecated
public class TemplateStorage {
}
