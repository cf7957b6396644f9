/*
 * Contains no fields, and its private constructor blocks all instantiation.
 */
package com.dravorio.pool.android;

public final class R$bool {
  private R$bool() {}
}
