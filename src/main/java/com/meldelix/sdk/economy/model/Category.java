/*
 * Holds one category's four text fields, fixed at construction, and tells whether another category
 * has the same values in all four.
 */
package com.meldelix.sdk.economy.model;

import java.util.Objects;

/**
 * A catalog category, one row of catalog_categories; its code is stored as identifier.
 */
public class Category {
    private final String code;
    private final String metaData;
    private final String name;
    private final String description;

    public Category(String code, String metaData, String name, String description) {
        this.code = code;
        this.metaData = metaData;
        this.name = name;
        this.description = description;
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

    public boolean isExactMatch(Category other) {
        // Objects.equals on each field lets two nulls match and a null against a value fail; a
        // null other returns false before any field is read.
        return other != null && Objects.equals(this.code, other.code) && Objects.equals(this.metaData, other.metaData) && Objects.equals(this.name, other.name) && Objects.equals(this.description, other.description);
    }
}
