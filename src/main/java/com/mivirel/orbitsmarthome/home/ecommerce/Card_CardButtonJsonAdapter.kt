/*
 * Reads and writes Card.CardButton as a JSON object whose keys link_url and cta_text map to
 * linkUrl and text. fromJson matches keys through a prebuilt options table and rejects a missing
 * or null value for either key, while toJson always writes both keys.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // GENERATED CODE
 * ```
 */
public class Card_CardButtonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Card.CardButton>() {
  private val options: JsonReader.Options = JsonReader.Options.of("link_url", "cta_text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "linkUrl")

  /**
   * Capacity 37 is the exact output length: 21 for the prefix, 15 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Card.CardButton").append(')') }

  override fun fromJson(reader: JsonReader): Card.CardButton {
    var linkUrl: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options (0 for link_url, 1 for cta_text) or -1 when
      // the key is unknown; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
            // link_url
          linkUrl = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("linkUrl", "link_url", reader)
        }
        1 -> {
            // cta_text
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "cta_text",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null already failed above with unexpectedNull, while an absent key fails
    // only here, with missingProperty.
    return Card.CardButton(
      linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "link_url", reader),
      text = text ?: throw Util.missingProperty("text", "cta_text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Card.CardButton?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link_url")
    stringAdapter.toJson(writer, value.linkUrl)
    writer.name("cta_text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
