/*
 * Shared numeric settings kept as public, non-final statics, so any caller can read or change them
 * at run time.
 */
package com.calbedor.util;

public final class Defaults {
    public static int retryCount = 5;
    public static int unsetSentinel = -1;
    public static int threadCount = 3;
    public static int timeoutSeconds = 20;
    public static int pageSize = 10;
    public static int maxThreads = 3;

    public static int maxCacheEntries = 20;
}
