package com.meldelix.sdk.economy.localstorage;

/**
 * Implemented by the economy data homes.
 */
interface LocalStorageConstants {
}
