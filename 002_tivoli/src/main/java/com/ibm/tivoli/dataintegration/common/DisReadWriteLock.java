package com.ibm.tivoli.dataintegration.common;

import com.ibm.tivoli.namereconciliation.common.NrsApiException;

/**
 * A not-reentrant locking mechanism for managing reads and writes
 */
public class DisReadWriteLock {

    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    public enum Usage {
        READ,
        WRITE
    }

    private boolean writeAccess = false;
    private int readAccessCount = 0;

    /*** Constructor */
    public DisReadWriteLock() {
        // do nothing
    }

    /**
     * Returns when lock on a resource has been acquired. If lock could not be
     * acquired, then throw exception.
     */
    public synchronized void lock(Usage usage) throws NrsApiException {
        // The lock never waits; a refused request throws CACHE_IN_USE at once. Any number of
        // readers may hold it together while no writer does.
        if (usage.equals(Usage.READ) && !writeAccess) {
            readAccessCount++;
            return;
        }
        // A writer needs zero readers and no writer. A repeated WRITE from the same thread is also
        // refused, since owners are not tracked.
        if (usage.equals(Usage.WRITE) && (readAccessCount == 0) && !writeAccess) {
            writeAccess = true;
            return;
        }
        throw new NrsApiException(NrsApiException.CACHE_IN_USE, "Could not acquire the lock.");
    }

    /**
     * Unlocks the resource.
     */
    public synchronized void unlock(Usage usage) {
        switch (usage) {
        case READ:
            // The count never drops below zero, so an extra READ unlock does nothing.
            readAccessCount = readAccessCount <= 0 ? 0 : readAccessCount - 1;
            break;
        case WRITE:
            writeAccess = false;
            break;
        }
    }
}
