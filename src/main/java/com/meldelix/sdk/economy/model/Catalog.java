/*
 * Bundles the four catalog lists, keeping the list references it is given; its getters return
 * those same lists.
 */
package com.meldelix.sdk.economy.model;

import java.util.List;

/**
 * The economy catalog: its categories, campaigns, items and experiments.
 */
public class Catalog {
    private final List<Category> categories;
    private final List<Campaign> campaigns;
    private final List<Item> items;
    private final List<Experiment> experiments;

    /**
     * No checks or copies: a null list stays null, and a caller who changes a passed list changes
     * the catalog.
     */
    public Catalog(List<Category> categories, List<Campaign> campaigns, List<Item> items, List<Experiment> experiments) {
        this.categories = categories;
        this.campaigns = campaigns;
        this.items = items;
        this.experiments = experiments;
    }

    public List<Category> getCategories() {
        return this.categories;
    }

    public List<Campaign> getCampaigns() {
        return this.campaigns;
    }

    /**
     * Returns the whole items list as stored, with no filtering.
     */
    public List<Item> getAllItems() {
        return this.items;
    }

    public List<Experiment> getExperiments() {
        return this.experiments;
    }
}
