package com.meldelix.sdk.economy.model;

import org.json.JSONObject;

/**
 * A tracking event waiting in event_queue, known by its identifier, event name and
 * classification, with its data as a JSON object.
 */
public class TrackingEvent {
    private final String identifier;
    private final String eventName;
    private final String classification;
    private final JSONObject data;

    public TrackingEvent(String identifier, String eventName, String classification, JSONObject data) {
        this.identifier = identifier;
        this.eventName = eventName;
        this.classification = classification;
        this.data = data;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getEventNameString() {
        return this.eventName;
    }

    public String getClassificationString() {
        return this.classification;
    }

    public JSONObject getData() {
        return this.data;
    }
}
