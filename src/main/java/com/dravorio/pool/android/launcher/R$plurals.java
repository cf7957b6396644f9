/*
 * Declares no constants; the private constructor only blocks creating instances.
 */
package com.dravorio.pool.android.launcher;

public final class R$plurals {
   private R$plurals() {
   }
}
