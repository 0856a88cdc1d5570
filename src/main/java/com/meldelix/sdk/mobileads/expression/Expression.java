package com.meldelix.sdk.mobileads.expression;

import java.util.Map;

/**
 * A targeting condition tested against a map of context attributes.
 */
public interface Expression {

    boolean evaluate(Map<String, Object> context);
}
