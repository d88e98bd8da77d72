/*
 * Declares an empty public class with no fields or methods.
 */
package com.SylaNia.NavRemote;

public class CLocalizationManager {}
