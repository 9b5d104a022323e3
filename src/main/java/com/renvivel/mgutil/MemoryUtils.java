package com.renvivel.mgutil;

public class MemoryUtils {
    private static final long HIGH_MEMORY_BYTES = 256L * 1024 * 1024;

    /**
     * True when the VM may grow the heap to 256 MiB or more.
     */
    public static boolean isHighMemoryDevice() {
        return getMaxMemory() >= HIGH_MEMORY_BYTES;
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Bytes the heap can still take: what is free now plus what it may still grow by.
     */
    public static long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
