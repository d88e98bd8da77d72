/*
 * Declares an empty final class with no fields or methods.
 */
package com.SylaNia.NavRemote;

public final /* synthetic */ class AboutDialog$$ExternalSyntheticApiModelOutline0 {
}
