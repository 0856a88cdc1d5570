/*
 * Holds one experiment's name, variant count and active variant number, plus the text of its
 * variants, extra data and active variant. All of these are fixed at construction and compared
 * together by isExactMatch.
 */
package com.meldelix.sdk.economy.model;

import java.util.Objects;

/**
 * A catalog experiment, one row of catalog_experiments, known by its name. variants and xData
 * are JSON text.
 */
public class Experiment {
    private final String name;
    /**
     * Given separately from variants; nothing here counts the JSON entries to set or check it.
     */
    private final int variantsCount;
    private final int activeVariantNumber;
    private final String variants;
    private final String xData;
    private final String activeVariant;

    public Experiment(String name, int variantsCount, int activeVariantNumber, String variants, String xData, String activeVariant) {
        this.name = name;
        this.variantsCount = variantsCount;
        this.activeVariantNumber = activeVariantNumber;
        this.variants = variants;
        this.xData = xData;
        this.activeVariant = activeVariant;
    }

    public String getName() {
        return this.name;
    }

    public int getVariantsCount() {
        return this.variantsCount;
    }

    public int getActiveVariantNumber() {
        return this.activeVariantNumber;
    }

    public String getVariants() {
        return this.variants;
    }

    public String getXData() {
        return this.xData;
    }

    public String getActiveVariant() {
        return this.activeVariant;
    }

    public boolean isExactMatch(Experiment other) {
        // The two ints compare with ==, the rest with Objects.equals. JSON is compared as text, so
        // equal JSON with a different key order or spacing counts as different.
        return other != null && Objects.equals(this.name, other.name) && this.variantsCount == other.variantsCount && this.activeVariantNumber == other.activeVariantNumber && Objects.equals(this.variants, other.variants) && Objects.equals(this.xData, other.xData) && Objects.equals(this.activeVariant, other.activeVariant);
    }
}
