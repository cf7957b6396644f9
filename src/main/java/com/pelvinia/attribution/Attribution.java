/*
 * Defines the three attribution channels: unknown, organic and non-organic.
 */
package com.pelvinia.attribution;

public class Attribution {
    public enum Channel
    {
        UNKNOWN,
        ORGANIC,
        NON_ORGANIC;

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
