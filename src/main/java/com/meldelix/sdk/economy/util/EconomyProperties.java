/*
 * Loads the key-value settings in the economy.properties classpath resource once, when the shared
 * instance is built, and answers lookups from that copy in memory. getEconomyProperties returns
 * the instance kept by a holder class. The constructor stores the result of getProperties in the
 * properties field, and every later getPropertyValue call reads that field.
 */
package com.meldelix.sdk.economy.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class EconomyProperties {
    private final String LOG_TAG;
    Properties properties;

    public static EconomyProperties getEconomyProperties() {
        return EconomyProperties$EconomyPropertiesHolder.instance;
    }

    EconomyProperties() {
        this.LOG_TAG = "EconomyProperties";
        this.properties = getProperties();
    }

    private Properties getProperties() {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = getClass().getClassLoader().getResourceAsStream("economy.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            EconomyLog.w("LOG_TAG", "IOException when searching for property");
            // A read failure leaves properties null, so every later lookup returns null.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    EconomyLog.w("LOG_TAG", "Closing null InputStream");
                    return null;
                }
            }
        }
        return properties;
    }

    public String getPropertyValue(String key) {
        // Returns null both when loading failed and when the key is absent.
        return (this.properties != null) ? this.properties.getProperty(key) : null;
    }
}
