/*
 * Holds one campaign's six text fields, fixed at construction, and tells whether another campaign
 * carries the same values in all of them.
 */
package com.meldelix.sdk.economy.model;

import java.util.Objects;

/**
 * A catalog campaign, one row of catalog_campaigns; its code is stored as identifier.
 */
public class Campaign {
    private final String code;
    private final String metaData;
    private final String name;
    private final String description;
    /**
     * Release and expiry times stay as text and are never parsed here, so isExactMatch compares
     * them character by character.
     */
    private final String releasesAt;
    private final String expiresAt;

    public Campaign(String code, String metaData, String name, String description, String releasesAt, String expiresAt) {
        this.code = code;
        this.metaData = metaData;
        this.name = name;
        this.description = description;
        this.releasesAt = releasesAt;
        this.expiresAt = expiresAt;
    }

    public String getCode() {
        return this.code;
    }

    public String getMetaData() {
        return this.metaData;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getReleasesAt() {
        return this.releasesAt;
    }

    public String getExpiresAt() {
        return this.expiresAt;
    }

    public boolean isExactMatch(Campaign other) {
        // Each field goes through Objects.equals, so two nulls match while a null and a value do
        // not; a null other returns false instead of throwing.
        return other != null && Objects.equals(this.code, other.code) && Objects.equals(this.metaData, other.metaData) && Objects.equals(this.name, other.name) && Objects.equals(this.description, other.description) && Objects.equals(this.releasesAt, other.releasesAt) && Objects.equals(this.expiresAt, other.expiresAt);
    }
}
