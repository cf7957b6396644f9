/*
 * Records the wall-clock time, in milliseconds, when markStart is called.
 */
package com.pelvinia.common.data;

public class SessionTimer {
    private static long startTime;

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }
}
