package com.meldelix.core.util;

/**
 * Social network ids.
 */
public enum SocialUtil$SNID {
    Meldelix
}
