/*
 * Models a subscription record exchanged with the server. The JSON constructor reads the server's
 * field names into string fields, and toJSON goes the other way, wrapping the fields under a
 * "bhyve_subscription" key as a request body. Every field starts as an empty string rather than
 * null, and each setter turns null into empty, so the length checks in toJSON and the comparison
 * in isActive run without null guards. Platform defaults to "android".
 */
package com.mivirel.orbitsmarthome.inAppPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription model for the Subscription served by the server.
 */
public class Subscription {

    /**
     * The empty string marks a field as unset; toJSON leaves out id, status and the three
     * timestamps while they hold it.
     */
    private static final String DEFAULT_VALUE = "";
    /**
     * Platform used when nothing overrides it; the copy constructor uses it instead of the
     * source's platform.
     */
    private static final String PLATFORM = "android";
    private static final String ACTIVE_STATUS = "active";
    private static final String EXPIRED_STATUS = "expired";

    private String mId;
    private String mUserId;
    private String mSubscriptionKey;
    private String mPlatform;
    private String mReceiptData;
    private String mStatus;
    private String mExpiresAt;
    private String mCreatedAt;
    private String mUpdatedAt;

    /**
     * Gives every field a non-null value so later length() and equalsIgnoreCase calls never see
     * null.
     */
    public Subscription() {
        mId = DEFAULT_VALUE;
        mUserId = DEFAULT_VALUE;
        mSubscriptionKey = DEFAULT_VALUE;
        mPlatform = PLATFORM;
        mReceiptData = DEFAULT_VALUE;
        mStatus = DEFAULT_VALUE;
        mExpiresAt = DEFAULT_VALUE;
        mCreatedAt = DEFAULT_VALUE;
        mUpdatedAt = DEFAULT_VALUE;
    }

    /*
        copy constructor
     */
    public Subscription(Subscription subscription) {

        mId = subscription.mId;
        mUserId = subscription.mUserId;
        mSubscriptionKey = subscription.mSubscriptionKey;
        // The platform is reset to the fixed value rather than copied, so a copy of an object
        // parsed with another platform reads "android".
        mPlatform = PLATFORM;
        mReceiptData = subscription.mReceiptData;
        mStatus = subscription.mStatus;
        mExpiresAt = subscription.mExpiresAt;
        mCreatedAt = subscription.mCreatedAt;
        mUpdatedAt = subscription.mUpdatedAt;

    }

    /*
        Constructor that will parse a subscription json formatted as we receive it from server
     */
    public Subscription(JSONObject subscriptionJSON) {

        // Runs the default constructor first so each optString below falls back to a non-null
        // default when its key is absent; for example, a body without "platform" leaves mPlatform
        // as "android".
        this();

        mId = subscriptionJSON.optString("id", mId);
        mUserId = subscriptionJSON.optString("user_id", mUserId);
        mSubscriptionKey = subscriptionJSON.optString("subscription_key", mSubscriptionKey);
        mPlatform = subscriptionJSON.optString("platform", mPlatform);
        mReceiptData = subscriptionJSON.optString("receipt_data", mReceiptData);
        mStatus = subscriptionJSON.optString("status", mStatus);
        mExpiresAt = subscriptionJSON.optString("expires_at", mExpiresAt);
        mCreatedAt = subscriptionJSON.optString("created_at", mCreatedAt);
        mUpdatedAt = subscriptionJSON.optString("updated_at", mUpdatedAt);

    }

    /*
        Create json body data for server api.

        Format of the json is as follows:
        {"bhyve_subscription": {
            "id": "...",
            "user_id": "...",
            "subscription_key": "...",
            "platform": "android",
            "receipt_data": "...",
            "status": "active",
            "expires_at": "...",
            "created_at": "...",
            "updated_at": "..."
        }}
     */
    public JSONObject toJSON() {

        // This inner object holds the fields and is wrapped under the outer key at the end.
        JSONObject body = new JSONObject();

        // Id is left out while empty, so a subscription not yet known to the server is sent
        // without one.
        if (mId.length() > 0) {
            try {
                body.put("id", mId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These four keys are written even when empty; for example, a fresh object with only the
        // user id set yields user_id, subscription_key "", platform "android" and receipt_data "".
        try {
            body.put("user_id", mUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            body.put("subscription_key", mSubscriptionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            body.put("platform", mPlatform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            body.put("receipt_data", mReceiptData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status and the timestamps are sent only once they hold a value, as they do after parsing
        // a server response.
        if (mStatus.length() > 0) {
            try {
                body.put("status", mStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mExpiresAt.length() > 0) {
            try {
                body.put("expires_at", mExpiresAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mCreatedAt.length() > 0) {
            try {
                body.put("created_at", mCreatedAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mUpdatedAt.length() > 0) {
            try {
                body.put("updated_at", mUpdatedAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject params = new JSONObject();

        // On a JSONException only the stack trace is printed, so the caller still gets an object,
        // possibly without that key.
        try {
            params.put("bhyve_subscription", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    // string getters
    public String getId() {
        return mId;
    }

    // string setters
    public void setId(String mId) {
        // Null is stored as the empty string to keep the non-null rule that toJSON and isActive
        // rely on.
        this.mId = mId == null ? DEFAULT_VALUE : mId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId == null ? DEFAULT_VALUE : mUserId;
    }

    public String getSubscriptionKey() {
        return mSubscriptionKey;
    }

    public void setSubscriptionKey(String mSubscriptionKey) {
        this.mSubscriptionKey = mSubscriptionKey == null ? DEFAULT_VALUE : mSubscriptionKey;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String mPlatform) {
        this.mPlatform = mPlatform == null ? DEFAULT_VALUE : mPlatform;
    }

    public String getReceiptData() {
        return mReceiptData;
    }

    public void setReceiptData(String mReceiptData) {
        this.mReceiptData = mReceiptData == null ? DEFAULT_VALUE : mReceiptData;
    }

    /**
     * Comparison ignores case, so "Active" counts; an empty status from a default object gives
     * false. No setter exists for status, so it changes only through the constructors.
     */
    public boolean isActive() {
        return mStatus.equalsIgnoreCase(ACTIVE_STATUS);
    }

    public String getExpiresAt() {
        return mExpiresAt;
    }

    public void setExpiresAt(String mExpiresAt) {
        this.mExpiresAt = mExpiresAt == null ? DEFAULT_VALUE : mExpiresAt;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt == null ? DEFAULT_VALUE : mCreatedAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt == null ? DEFAULT_VALUE : mUpdatedAt;
    }

}
