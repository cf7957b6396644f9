/*
 * Holds no constants; its private constructor keeps any instance from being made.
 */
package com.dravorio.pool.android.launcher;

public final class R$raw {
   private R$raw() {
   }
}
