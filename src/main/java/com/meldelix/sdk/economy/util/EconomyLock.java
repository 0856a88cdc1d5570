package com.meldelix.sdk.economy.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The one lock that all economy data homes share. It is reentrant, so a thread that holds it may
 * take it again.
 */
public class EconomyLock {
    private static final Lock LOCK = new ReentrantLock();

    public static Lock getLock() {
        return LOCK;
    }
}
