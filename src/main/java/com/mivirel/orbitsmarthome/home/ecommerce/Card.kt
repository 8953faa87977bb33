/*
 * Card models one feed card: Moshi reads it from a JSON object with snake_case keys, and Android
 * passes it between components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. The optional call-to-action is preceded by an int marker
 * that says whether a nested CardButton follows. CardButton uses the same pattern. Constants holds
 * the card type strings that the list adapter maps to icons.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi uses the companion CardJsonAdapter in this package, which
 * maps these same six JSON keys.
 */
@JsonClass(generateAdapter = true)
data class Card(
    @Json(name = "card_type")
    val cardType: String?,
    @Json(name = "card_title")
    val cardTitle: String,
    @Json(name = "card_description")
    val cardDescription: String?,
    @Json(name = "image_url")
    val imageUrl: String?,
    @Json(name = "publish_date")
    val publishDate: String,
    @Json(name = "card_cta")
    val cardCta: CardButton?,
) : Parcelable {

    /**
     * Mirrors writeToParcel field by field. cardTitle and publishDate use !!, so a parcel holding
     * null in either slot throws NullPointerException. A nonzero int means two more strings follow
     * for the CardButton.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) CardButton(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardType)
        parcel.writeString(cardTitle)
        parcel.writeString(cardDescription)
        parcel.writeString(imageUrl)
        parcel.writeString(publishDate)
        // Writes the marker 1 and then the button's two strings, or only 0. The reading
        // constructor relies on this marker to know whether to read the extra strings.
        if (cardCta != null) {
            parcel.writeInt(1)
            cardCta.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework finds this creator by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Card> {

        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }

    @JsonClass(generateAdapter = true)
    data class CardButton(
        @Json(name = "link_url")
        val linkUrl: String,
        @Json(name = "cta_text")
        val text: String
    ) : Parcelable {

        /**
         * Reads linkUrl and then text, the same order writeToParcel uses. Both are required, so a
         * null string throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(linkUrl)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CardButton> {

            override fun createFromParcel(parcel: Parcel): CardButton {
                return CardButton(parcel)
            }

            override fun newArray(size: Int): Array<CardButton?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * These are the cardType values recognized by CardAdapter's icon lookup. Any other value,
     * including null, falls back to the ecommerce icon.
     */
    object Constants {
        const val E_COMMERCE = "ecommerce"
        const val PREDICT = "predict"
        const val DISCOVER = "discover"
        const val CUSTOMER_SERVICE = "customerservice"
    }
}
