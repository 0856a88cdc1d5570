package com.meldelix.sdk.economy.util;

/**
 * Holds the one shared EconomyProperties, made when this class is first used.
 */
public class EconomyProperties$EconomyPropertiesHolder {
    static final EconomyProperties instance = new EconomyProperties();
}
