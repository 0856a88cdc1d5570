package com.meldelix.sdk.economy;

/**
 * Manages the economy's transactions; EconomyTransactionManager$4 hands a real money purchase on to
 * the primary listener.
 */
public class EconomyTransactionManager {
}
