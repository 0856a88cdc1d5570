/*
 * Converts each economy model to the ContentValues of its table row and converts a Cursor row back
 * to that model. Readers look up every column by name through small helpers that throw when the
 * cursor lacks a column, so a query must select every column its reader names. Item prices are
 * stored as small JSON objects, and player message adjustments and event data are stored as JSON
 * text. A purchase row is read back as the subclass chosen by which real money columns are filled.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.Purchase;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TrackingEvent;
import com.meldelix.sdk.economy.model.TransactionRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts economy models to database rows and back.
 */
class ModelConversionHelper {

    /**
     * Returns null for a NULL column. getColumnIndexOrThrow throws IllegalArgumentException when
     * the cursor has no column by that name.
     */
    private static String columnString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * NULL, as in a column added after the row was written, reads as 0.
     */
    private static int columnInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Booleans put into ContentValues are stored as 1 or 0. Any nonzero value reads as true, and
     * NULL reads as false through columnInt's 0.
     */
    private static boolean columnFlag(Cursor cursor, String column) {
        return columnInt(cursor, column) != 0;
    }

    /**
     * The campaign's code goes into the identifier column, and getCampaign passes that column back
     * as the first constructor argument.
     */
    static ContentValues getContentValues(Campaign campaign) {
        ContentValues values = new ContentValues();
        values.put("identifier", campaign.getCode());
        values.put("meta_data", campaign.getMetaData());
        values.put("name", campaign.getName());
        values.put("description", campaign.getDescription());
        values.put("releasesAt", campaign.getReleasesAt());
        values.put("expiresAt", campaign.getExpiresAt());
        return values;
    }

    static Campaign getCampaign(Cursor cursor) {
        return new Campaign(columnString(cursor, "identifier"), columnString(cursor, "meta_data"), columnString(cursor, "name"),
                columnString(cursor, "description"), columnString(cursor, "releasesAt"), columnString(cursor, "expiresAt"));
    }

    /**
     * Category uses the same layout as campaigns, with the code in identifier, but has no release
     * or expiry columns.
     */
    static ContentValues getContentValues(Category category) {
        ContentValues values = new ContentValues();
        values.put("identifier", category.getCode());
        values.put("meta_data", category.getMetaData());
        values.put("name", category.getName());
        values.put("description", category.getDescription());
        return values;
    }

    static Category getCategory(Cursor cursor) {
        return new Category(columnString(cursor, "identifier"), columnString(cursor, "meta_data"), columnString(cursor, "name"),
                columnString(cursor, "description"));
    }

    static ContentValues getContentValues(Experiment experiment) {
        ContentValues values = new ContentValues();
        values.put("name", experiment.getName());
        values.put("variants_count", experiment.getVariantsCount());
        values.put("active_variant_number", experiment.getActiveVariantNumber());
        values.put("variants", experiment.getVariants());
        values.put("x_data", experiment.getXData());
        values.put("active_variant", experiment.getActiveVariant());
        return values;
    }

    /**
     * variants_count and active_variant_number are read as ints, so a NULL in either becomes 0.
     */
    static Experiment getExperiment(Cursor cursor) {
        return new Experiment(columnString(cursor, "name"), columnInt(cursor, "variants_count"), columnInt(cursor, "active_variant_number"),
                columnString(cursor, "variants"), columnString(cursor, "x_data"), columnString(cursor, "active_variant"));
    }

    /**
     * The catalog_items row of an item, under categoryCode. The localized price and its
     * payment-source flag are written only with updatePrice, the default price and its flag only
     * with updateOriginalPrice, so a stored price from the payment source can be left as it is.
     */
    static ContentValues getContentValues(Item item, String categoryCode, boolean updatePrice, boolean updateOriginalPrice) {
        ContentValues values = new ContentValues();
        values.put("sku", item.getSku());
        // real_price is always written, unlike the localized and original prices, so an item with
        // no real price clears this column on every save.
        values.put("real_price", jsonFromPrice(item.getRealPrice()));
        if (updateOriginalPrice) {
            values.put("default_real_price", jsonFromPrice(item.getDefaultRealPrice()));
            values.put("original_price_from_payment_source", item.isOriginalPriceFromPaymentSource());
        }
        if (updatePrice) {
            values.put("localized_real_price", jsonFromPrice(item.getLocalizedRealPrice()));
            values.put("price_from_payment_source", item.isPriceFromPaymentSource());
        }
        // The default localized price is written on every save, whatever the two update flags say.
        values.put("default_localized_real_price", jsonFromPrice(item.getDefaultLocalizedRealPrice()));
        values.put("code", item.getCode());
        values.put("name", item.getName());
        values.put("description", item.getDescription());
        values.put("real_purchase_required", item.isRealPurchaseRequired());
        values.put("real_purchase_available", item.isRealPurchaseAvailable());
        values.put("virtual_purchase_required", item.isVirtualPurchaseRequired());
        values.put("virtual_purchase_available", item.isVirtualPurchaseAvailable());
        // The category comes from the caller rather than from the item, so the same item object
        // can be stored under different categories.
        values.put("category_code", categoryCode);
        values.put("campaign_code", item.getCampaignCode());
        values.put("tags", item.getTags());
        values.put("user_meta_data", item.getUserMetaData());
        values.put("adjustments", item.getAdjustments());
        values.put("virtual_prices", item.getVirtualPrices());
        values.put("default_virtual_prices", item.getDefaultVirtualPrices());
        values.put("free", item.isFree());
        values.put("priority", item.getPriority());
        values.put("updatedAt", item.getUpdatedAt());
        values.put("stereotype", item.getStereotype());
        values.put("variant_code", item.getVariantCode());
        values.put("original_sku", item.getOriginalSku());
        values.put("variant_name", item.getVariantName());
        values.put("variant_description", item.getVariantDescription());
        values.put("original", item.isOriginal());
        values.put("original_adjustments", item.getOriginalAdjustments());
        values.put("deleted", item.isDeleted());
        return values;
    }

    /**
     * Every price column goes through priceFromJson, so a NULL or unreadable price becomes null
     * instead of failing the read. Arguments must follow the Item constructor's order, which puts
     * price_from_payment_source before original and original_price_from_payment_source last.
     */
    static Item getItem(Cursor cursor) {
        return new Item(columnString(cursor, "sku"), priceFromJson(columnString(cursor, "real_price")),
                priceFromJson(columnString(cursor, "default_real_price")), priceFromJson(columnString(cursor, "localized_real_price")),
                priceFromJson(columnString(cursor, "default_localized_real_price")), columnString(cursor, "code"),
                columnString(cursor, "name"), columnString(cursor, "description"), columnFlag(cursor, "real_purchase_required"),
                columnFlag(cursor, "real_purchase_available"), columnFlag(cursor, "virtual_purchase_required"),
                columnFlag(cursor, "virtual_purchase_available"), columnString(cursor, "category_code"),
                columnString(cursor, "campaign_code"), columnString(cursor, "tags"), columnString(cursor, "user_meta_data"),
                columnString(cursor, "adjustments"), columnString(cursor, "virtual_prices"), columnString(cursor, "default_virtual_prices"),
                columnFlag(cursor, "free"), columnInt(cursor, "priority"), columnString(cursor, "updatedAt"),
                columnString(cursor, "stereotype"), columnString(cursor, "variant_code"), columnString(cursor, "original_sku"),
                columnString(cursor, "variant_name"), columnString(cursor, "variant_description"),
                columnFlag(cursor, "price_from_payment_source"), columnFlag(cursor, "original"),
                columnString(cursor, "original_adjustments"), columnFlag(cursor, "deleted"),
                columnFlag(cursor, "original_price_from_payment_source"));
    }

    /**
     * A price as the JSON text of its price column, or null for no price.
     */
    static String jsonFromPrice(Price price) {
        if (price == null) {
            return null;
        }
        try {
            // For example, currency USD and amount 1.99 give {"currency":"USD","amount":1.99}.
            // Putting a null currency leaves the key out of the object, and priceFromJson then
            // reads the currency back as null.
            return new JSONObject().put("currency", price.getCurrencyCode()).put("amount", price.getAmount()).toString();
        }
        catch (JSONException ex) {
            // JSON holds no NaN or infinite amount.
            throw new IllegalArgumentException("Price amount is not a finite number", ex);
        }
    }

    /**
     * Reads what jsonFromPrice wrote; NULL, or text that holds no price, reads as no price.
     */
    private static Price priceFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing currency reads as null. A missing or non-numeric amount throws, which
            // makes the whole price null.
            return new Price(object.optString("currency", null), object.getDouble("amount"));
        }
        catch (JSONException ex) {
            // Returning null here keeps one corrupt price column from failing the whole item read.
            return null;
        }
    }

    /**
     * A good's row; its deleted flag is not stored, so a good read back is never deleted.
     */
    static ContentValues getContentValues(Good good) {
        ContentValues values = new ContentValues();
        values.put("code", good.getCode());
        values.put("name", good.getName());
        values.put("type", good.getType());
        values.put("durable", good.isDurable());
        values.put("x_data", good.getXData());
        return values;
    }

    static Good getGood(Cursor cursor) {
        // Booleans and the x_data column round-trip as written by getContentValues(Good). The last
        // argument fixes the deleted flag to false.
        return new Good(columnString(cursor, "code"), columnString(cursor, "name"), columnString(cursor, "type"),
                columnFlag(cursor, "durable"), columnString(cursor, "x_data"), false);
    }

    static ContentValues getContentValues(PlayerMessage playerMessage) {
        ContentValues values = new ContentValues();
        values.put("code", playerMessage.getCode());
        values.put("type", playerMessage.getType());
        values.put("title", playerMessage.getTitle());
        values.put("message", playerMessage.getMessage());
        values.put("date", playerMessage.getDate());
        // Adjustments are stored as their toString text, and getPlayerMessage parses that text
        // back with new JSONArray. A null stays NULL.
        values.put("currency_adjustments", playerMessage.getCurrencyAdjustments() == null ? null : playerMessage.getCurrencyAdjustments().toString());
        values.put("good_adjustments", playerMessage.getGoodAdjustments() == null ? null : playerMessage.getGoodAdjustments().toString());
        values.put("sender_snid", playerMessage.getSenderSnid());
        values.put("sender_zid", playerMessage.getSenderZid());
        values.put("acknowledged", playerMessage.isAcknowledged());
        values.put("economy_digest", playerMessage.getEconomyDigest());
        return values;
    }

    /**
     * @throws JSONException when an adjustments column holds text that is not a JSON array
     */
    static PlayerMessage getPlayerMessage(Cursor cursor) throws JSONException {
        String currencyAdjustments = columnString(cursor, "currency_adjustments");
        String goodAdjustments = columnString(cursor, "good_adjustments");
        // sender_snid is read as an int, so a NULL sender becomes 0.
        return new PlayerMessage(columnString(cursor, "code"), columnString(cursor, "type"), columnString(cursor, "title"),
                columnString(cursor, "message"), columnString(cursor, "date"),
                currencyAdjustments == null ? null : new JSONArray(currencyAdjustments),
                goodAdjustments == null ? null : new JSONArray(goodAdjustments), columnInt(cursor, "sender_snid"),
                columnString(cursor, "sender_zid"), columnFlag(cursor, "acknowledged"), columnString(cursor, "economy_digest"));
    }

    static ContentValues getContentValues(TrackingEvent event) {
        ContentValues values = new ContentValues();
        values.put("event_identifier", event.getIdentifier());
        values.put("event_type", event.getEventNameString());
        values.put("event_classification", event.getClassificationString());
        // The data is stored as its toString text, which getTrackingEvent parses back with new
        // JSONObject.
        values.put("event_data", event.getData() == null ? null : event.getData().toString());
        return values;
    }

    /**
     * @throws JSONException when event_data holds text that is not a JSON object
     */
    static TrackingEvent getTrackingEvent(Cursor cursor) throws JSONException {
        String data = columnString(cursor, "event_data");
        return new TrackingEvent(columnString(cursor, "event_identifier"), columnString(cursor, "event_type"),
                columnString(cursor, "event_classification"), data == null ? null : new JSONObject(data));
    }

    /** The purchases columns that only a real money purchase fills. */
    private static final String[] REAL_MONEY_PURCHASE_COLUMNS = { "item_sku", "item_real_price",
            "item_localized_real_price", "receipt_data", "receipt_signature", "developer_payload",
            "notification_id", "purchase_state", "receipt_user" };

    /**
     * The transaction_records row of a record; the checkpoint goes to both checkpoint columns.
     */
    static ContentValues getContentValues(TransactionRecord transactionRecord) {
        ContentValues values = new ContentValues();
        values.put("guid", transactionRecord.getTransactionIdentifier());
        values.put("date", transactionRecord.getDate());
        // The status is stored by enum name. getTransactionRecord reads it back with valueOf,
        // which throws for a name no constant has, so renaming a Status constant breaks reading
        // older rows.
        values.put("status", transactionRecord.getStatus().name());
        values.put("reason", transactionRecord.getReason());
        // The checkpoint is written twice, as text and as an integer. getTransactionRecord reads
        // only the text column, through getInt, so "42" reads back as 42.
        values.put("checkpoint", String.valueOf(transactionRecord.getCheckpoint()));
        values.put("integer_checkpoint", transactionRecord.getCheckpoint());
        values.put("economy_digest", transactionRecord.getEconomyDigest());
        values.put("track", transactionRecord.getTrack());
        // This records whether the purchase is a RealMoneyPurchase. The purchase itself is not
        // part of this row.
        values.put("is_real", transactionRecord.getPurchase() instanceof RealMoneyPurchase);
        return values;
    }

    static TransactionRecord getTransactionRecord(Cursor cursor) {
        // The record is filled through setters. The purchase, is_real and integer_checkpoint are
        // not read here, so the returned record has no purchase set.
        TransactionRecord transactionRecord = new TransactionRecord();
        transactionRecord.setTransactionIdentifier(columnString(cursor, "guid"));
        transactionRecord.setDate(columnString(cursor, "date"));
        transactionRecord.setStatus(TransactionRecord.Status.valueOf(columnString(cursor, "status")));
        transactionRecord.setReason(columnString(cursor, "reason"));
        // The checkpoint column holds text, and getInt converts it, so a NULL reads as 0.
        transactionRecord.setCheckpoint(columnInt(cursor, "checkpoint"));
        transactionRecord.setEconomyDigest(columnString(cursor, "economy_digest"));
        transactionRecord.setTrack(columnInt(cursor, "track"));
        return transactionRecord;
    }

    /**
     * The purchases row of a purchase; the real money columns are filled only for a RealMoneyPurchase.
     */
    static ContentValues getContentValues(Purchase purchase) {
        ContentValues values = new ContentValues();
        values.put("transaction_guid", purchase.getTransactionIdentifier());
        values.put("item_identifier", purchase.getItemIdentifier());
        values.put("item_name", purchase.getItemName());
        values.put("item_descripiton", purchase.getItemDescription());
        values.put("quantity", purchase.getQuantity());
        values.put("timestamp", purchase.getTimestamp());
        values.put("item_user_meta_data", purchase.getUserMetaData());
        values.put("is_restore", purchase.isRestore());
        values.put("virtual_price", purchase.getVirtualPrice());
        values.put("variant_code", purchase.getVariantCode());
        values.put("x_data", purchase.getXData());
        values.put("tracking_identifier", purchase.getTrackingIdentifier());
        // getPurchase reads a row back as a RealMoneyPurchase only when one of these nine columns
        // is non-NULL. A real money purchase whose nine values are all null comes back as a plain
        // Purchase.
        if (purchase instanceof RealMoneyPurchase) {
            RealMoneyPurchase realMoneyPurchase = (RealMoneyPurchase) purchase;
            values.put("item_sku", realMoneyPurchase.getSku());
            values.put("item_real_price", realMoneyPurchase.getRealPrice());
            values.put("item_localized_real_price", realMoneyPurchase.getLocalizedRealPrice());
            values.put("receipt_data", realMoneyPurchase.getReceiptData());
            values.put("receipt_signature", realMoneyPurchase.getReceiptSignature());
            values.put("developer_payload", realMoneyPurchase.getDeveloperPayload());
            values.put("notification_id", realMoneyPurchase.getNotificationId());
            values.put("purchase_state", realMoneyPurchase.getPurchaseState());
            values.put("receipt_user", realMoneyPurchase.getReceiptUser());
        }
        return values;
    }

    /**
     * Reads a purchases row: a RealMoneyPurchase when any real money column holds a value, else a
     * Purchase.
     */
    static Purchase getPurchase(Cursor cursor) {
        // The loop checks every column rather than stopping at the first non-NULL one. Every real
        // money column must be in the cursor, or getColumnIndexOrThrow throws even for a plain
        // purchase.
        boolean holdsRealMoneyData = false;
        for (String column : REAL_MONEY_PURCHASE_COLUMNS) {
            holdsRealMoneyData |= !cursor.isNull(cursor.getColumnIndexOrThrow(column));
        }
        Purchase purchase;
        if (holdsRealMoneyData) {
            RealMoneyPurchase realMoneyPurchase = new RealMoneyPurchase();
            realMoneyPurchase.setSku(columnString(cursor, "item_sku"));
            realMoneyPurchase.setRealPrice(columnString(cursor, "item_real_price"));
            realMoneyPurchase.setLocalizedRealPrice(columnString(cursor, "item_localized_real_price"));
            realMoneyPurchase.setReceiptData(columnString(cursor, "receipt_data"));
            realMoneyPurchase.setReceiptSignature(columnString(cursor, "receipt_signature"));
            realMoneyPurchase.setDeveloperPayload(columnString(cursor, "developer_payload"));
            realMoneyPurchase.setNotificationId(columnString(cursor, "notification_id"));
            realMoneyPurchase.setPurchaseState(columnString(cursor, "purchase_state"));
            realMoneyPurchase.setReceiptUser(columnString(cursor, "receipt_user"));
            purchase = realMoneyPurchase;
        } else {
            // A plain Purchase gets only the shared fields set below.
            purchase = new Purchase();
        }
        // The shared columns are read the same way for both subclasses after the type has been
        // chosen.
        purchase.setTransactionIdentifier(columnString(cursor, "transaction_guid"));
        purchase.setItemIdentifier(columnString(cursor, "item_identifier"));
        purchase.setItemName(columnString(cursor, "item_name"));
        // The column name must match the key spelling used in getContentValues(Purchase), or
        // getColumnIndexOrThrow throws.
        purchase.setItemDescription(columnString(cursor, "item_descripiton"));
        // A NULL quantity reads as 0 through columnInt.
        purchase.setQuantity(columnInt(cursor, "quantity"));
        purchase.setTimestamp(columnString(cursor, "timestamp"));
        purchase.setUserMetaData(columnString(cursor, "item_user_meta_data"));
        // is_restore round-trips as 1 or 0, and NULL reads as false.
        purchase.setRestore(columnFlag(cursor, "is_restore"));
        purchase.setVirtualPrice(columnString(cursor, "virtual_price"));
        purchase.setVariantCode(columnString(cursor, "variant_code"));
        purchase.setXData(columnString(cursor, "x_data"));
        purchase.setTrackingIdentifier(columnString(cursor, "tracking_identifier"));
        return purchase;
    }

    /**
     * The adjustment_records row of an adjustment, under the given transaction identifier.
     */
    static ContentValues getContentValues(AccountAdjustmentRecord accountAdjustmentRecord, String transactionId) {
        ContentValues values = new ContentValues();
        // The transaction identifier comes from the caller, not from the adjustment, so a row can
        // be tied to its transaction.
        values.put("transaction_guid", transactionId);
        values.put("type", accountAdjustmentRecord.getType());
        values.put("identifier", accountAdjustmentRecord.getIdentifier());
        values.put("amount", accountAdjustmentRecord.getAmount());
        return values;
    }

    /**
     * The amount is read directly with getDouble, not through the helpers, so it keeps its
     * fractional part.
     */
    static AccountAdjustmentRecord getAdjustmentRecord(Cursor cursor) {
        return new AccountAdjustmentRecord(columnString(cursor, "type"),
                columnString(cursor, "identifier"),
                cursor.getDouble(cursor.getColumnIndexOrThrow("amount")));
    }
}
