/*
 * Converts Card to and from JSON objects through Moshi. fromJson matches keys with selectName
 * against a fixed Options table, and each index picks the field to fill. The required fields
 * card_title and publish_date throw on explicit null during the loop, and on absence once the
 * object is closed. Optional fields stay null, and unknown keys are skipped. toJson writes all six
 * keys in a fixed order.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Card>() {
  /**
   * The index of each name here is the branch number in fromJson: 0 is card_type through 5 is
   * card_cta. Reordering one without the other misassigns fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("card_type", "card_title", "card_description",
      "image_url", "publish_date", "card_cta")

  /**
   * This one adapter serves all three optional string fields: cardType, cardDescription and
   * imageUrl.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cardType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cardTitle")

  private val nullableCardButtonAdapter: JsonAdapter<Card.CardButton?> =
      moshi.adapter(Card.CardButton::class.java, emptySet(), "cardCta")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Card").append(')') }

  /**
   * Every local starts as null, so after the loop a null required field means its key never
   * appeared.
   */
  override fun fromJson(reader: JsonReader): Card {
    var cardType: String? = null
    var cardTitle: String? = null
    var cardDescription: String? = null
    var imageUrl: String? = null
    var publishDate: String? = null
    var cardCta: Card.CardButton? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the option's index, or -1 for a name not in options.
      when (reader.selectName(options)) {
        0 -> cardType = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for a required field fails at once, naming both the Kotlin
        // property and the JSON key.
        1 -> cardTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardTitle",
            "card_title", reader)
        2 -> cardDescription = nullableStringAdapter.fromJson(reader)
        3 -> imageUrl = nullableStringAdapter.fromJson(reader)
        4 -> publishDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishDate",
            "publish_date", reader)
        5 -> cardCta = nullableCardButtonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped along with the name so the reader stays positioned at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are detected only here. For example, an object containing only card_title
    // throws missingProperty for publishDate.
    return Card(
        cardType = cardType,
        cardTitle = cardTitle ?: throw Util.missingProperty("cardTitle", "card_title", reader),
        cardDescription = cardDescription,
        imageUrl = imageUrl,
        publishDate = publishDate ?: throw Util.missingProperty("publishDate", "publish_date",
            reader),
        cardCta = cardCta
    )
  }

  override fun toJson(writer: JsonWriter, value: Card?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null optional values go through the nullable adapters. Whether a null is emitted or the key
    // is dropped depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("card_type")
    nullableStringAdapter.toJson(writer, value.cardType)
    writer.name("card_title")
    stringAdapter.toJson(writer, value.cardTitle)
    writer.name("card_description")
    nullableStringAdapter.toJson(writer, value.cardDescription)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("publish_date")
    stringAdapter.toJson(writer, value.publishDate)
    writer.name("card_cta")
    nullableCardButtonAdapter.toJson(writer, value.cardCta)
    writer.endObject()
  }
}
