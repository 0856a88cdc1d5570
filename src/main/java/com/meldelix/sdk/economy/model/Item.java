/*
 * Carries one catalog item row as 32 immutable values: four prices, purchase and pricing flags,
 * JSON text columns and the fields that tie an override to its original. getUniqueIdentifier
 * builds a row key from three of them, and isExactMatch compares all 32 through the array that
 * storedValues builds.
 */
package com.meldelix.sdk.economy.model;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * A catalog item, one row of catalog_items. An original item and an override of it share code and
 * variant code. The prices are JSON text in their columns; tags, meta data, adjustments and virtual
 * prices are kept as the JSON text they are stored as.
 */
public class Item {
    private final String sku;
    /**
     * The price fields compare through Price.equals in isExactMatch; a null price matches only
     * another null.
     */
    private final Price realPrice;
    private final Price defaultRealPrice;
    private final Price localizedRealPrice;
    private final Price defaultLocalizedRealPrice;
    private final String code;
    private final String name;
    private final String description;
    /**
     * The four purchase flags are independent booleans; no rule between required and available is
     * enforced here.
     */
    private final boolean realPurchaseRequired;
    private final boolean realPurchaseAvailable;
    private final boolean virtualPurchaseRequired;
    private final boolean virtualPurchaseAvailable;
    /**
     * categoryCode and campaignCode are plain codes, not objects; nothing here checks that a
     * category or campaign with that code exists.
     */
    private final String categoryCode;
    private final String campaignCode;
    /**
     * Tags and the other JSON columns compare as text, so a reordered but equivalent value still
     * counts as a change.
     */
    private final String tags;
    private final String userMetaData;
    private final String adjustments;
    private final String virtualPrices;
    private final String defaultVirtualPrices;
    private final boolean free;
    /**
     * Boxed to Integer in storedValues, so priorities compare by value.
     */
    private final int priority;
    /**
     * A differing updatedAt string alone is enough to make isExactMatch return false.
     */
    private final String updatedAt;
    private final String stereotype;
    private final String variantCode;
    private final String originalSku;
    private final String variantName;
    private final String variantDescription;
    private final boolean priceFromPaymentSource;
    /**
     * Tells an original row apart from an override that shares its code and variant code, which is
     * why getUniqueIdentifier includes it.
     */
    private final boolean original;
    private final String originalAdjustments;
    /**
     * Counted in isExactMatch, unlike in Good, so an item marked deleted never matches the same
     * item unmarked.
     */
    private final boolean deleted;
    private final boolean originalPriceFromPaymentSource;

    /**
     * Takes all 32 values by position with no checks. Neighbours often share a type, such as the
     * four Price and the many String and boolean parameters, so swapped arguments still compile.
     */
    public Item(String sku, Price realPrice, Price defaultRealPrice, Price localizedRealPrice, Price defaultLocalizedRealPrice, String code, String name, String description, boolean realPurchaseRequired, boolean realPurchaseAvailable, boolean virtualPurchaseRequired, boolean virtualPurchaseAvailable, String categoryCode, String campaignCode, String tags, String userMetaData, String adjustments, String virtualPrices, String defaultVirtualPrices, boolean free, int priority, String updatedAt, String stereotype, String variantCode, String originalSku, String variantName, String variantDescription, boolean priceFromPaymentSource, boolean original, String originalAdjustments, boolean deleted, boolean originalPriceFromPaymentSource) {
        this.sku = sku;
        this.realPrice = realPrice;
        this.defaultRealPrice = defaultRealPrice;
        this.localizedRealPrice = localizedRealPrice;
        this.defaultLocalizedRealPrice = defaultLocalizedRealPrice;
        this.code = code;
        this.name = name;
        this.description = description;
        this.realPurchaseRequired = realPurchaseRequired;
        this.realPurchaseAvailable = realPurchaseAvailable;
        this.virtualPurchaseRequired = virtualPurchaseRequired;
        this.virtualPurchaseAvailable = virtualPurchaseAvailable;
        this.categoryCode = categoryCode;
        this.campaignCode = campaignCode;
        this.tags = tags;
        this.userMetaData = userMetaData;
        this.adjustments = adjustments;
        this.virtualPrices = virtualPrices;
        this.defaultVirtualPrices = defaultVirtualPrices;
        this.free = free;
        this.priority = priority;
        this.updatedAt = updatedAt;
        this.stereotype = stereotype;
        this.variantCode = variantCode;
        this.originalSku = originalSku;
        this.variantName = variantName;
        this.variantDescription = variantDescription;
        this.priceFromPaymentSource = priceFromPaymentSource;
        this.original = original;
        this.originalAdjustments = originalAdjustments;
        this.deleted = deleted;
        this.originalPriceFromPaymentSource = originalPriceFromPaymentSource;
    }

    public String getSku() {
        return this.sku;
    }

    public Price getRealPrice() {
        return this.realPrice;
    }

    public Price getDefaultRealPrice() {
        return this.defaultRealPrice;
    }

    public Price getLocalizedRealPrice() {
        return this.localizedRealPrice;
    }

    public Price getDefaultLocalizedRealPrice() {
        return this.defaultLocalizedRealPrice;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isRealPurchaseRequired() {
        return this.realPurchaseRequired;
    }

    public boolean isRealPurchaseAvailable() {
        return this.realPurchaseAvailable;
    }

    public boolean isVirtualPurchaseRequired() {
        return this.virtualPurchaseRequired;
    }

    public boolean isVirtualPurchaseAvailable() {
        return this.virtualPurchaseAvailable;
    }

    public String getCategoryCode() {
        return this.categoryCode;
    }

    public String getCampaignCode() {
        return this.campaignCode;
    }

    public String getTags() {
        return this.tags;
    }

    public String getUserMetaData() {
        return this.userMetaData;
    }

    public String getAdjustments() {
        return this.adjustments;
    }

    public String getVirtualPrices() {
        return this.virtualPrices;
    }

    public String getDefaultVirtualPrices() {
        return this.defaultVirtualPrices;
    }

    public boolean isFree() {
        return this.free;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public String getStereotype() {
        return this.stereotype;
    }

    public String getVariantCode() {
        return this.variantCode;
    }

    public String getOriginalSku() {
        return this.originalSku;
    }

    public String getVariantName() {
        return this.variantName;
    }

    public String getVariantDescription() {
        return this.variantDescription;
    }

    public boolean isPriceFromPaymentSource() {
        return this.priceFromPaymentSource;
    }

    public boolean isOriginal() {
        return this.original;
    }

    public String getOriginalAdjustments() {
        return this.originalAdjustments;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isOriginalPriceFromPaymentSource() {
        return this.originalPriceFromPaymentSource;
    }

    /**
     * Code, variant code and original flag: what tells an item's row apart from the others.
     */
    public String getUniqueIdentifier() {
        // Built as a JSON array so the parts stay apart. For example, code sword, variant v2 and
        // original true give ["sword","v2",true]. A comma inside a code stays inside its quotes,
        // so code a,b with variant c never collides with code a and variant b,c.
        return new JSONArray().put(this.code).put(this.variantCode).put(this.original).toString();
    }

    public boolean isExactMatch(Item other) {
        // Arrays.equals walks both arrays in step, using each element's equals and treating two
        // nulls as equal; autoboxed booleans and priority compare by value.
        return other != null && Arrays.equals(this.storedValues(), other.storedValues());
    }

    /**
     * This array defines exact match: a field added to Item but left out here would never make two
     * items differ. Both sides list their fields in the same order because they share this one
     * method.
     */
    private Object[] storedValues() {
        return new Object[] { sku, realPrice, defaultRealPrice, localizedRealPrice, defaultLocalizedRealPrice, code, name, description, realPurchaseRequired, realPurchaseAvailable, virtualPurchaseRequired, virtualPurchaseAvailable, categoryCode, campaignCode, tags, userMetaData, adjustments, virtualPrices, defaultVirtualPrices, free, priority, updatedAt, stereotype, variantCode, originalSku, variantName, variantDescription, priceFromPaymentSource, original, originalAdjustments, deleted, originalPriceFromPaymentSource };
    }
}
