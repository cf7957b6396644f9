/*
 * Holds no constants; the private constructor only prevents instances.
 */
package com.dravorio.pool.android.launcher;

public final class R$font {
   private R$font() {
   }
}
