/*
 * Asks the runtime for a garbage collection; System.gc is only a hint.
 */
package com.sybevan.bazarex.activities;

/**
 * Called as a screen is left: lets the runtime reclaim what that screen held.
 */
public class CacheCleaner {
    public static void clear() {
        System.gc();
    }
}
