/*
 * Converts between JSON objects and OrbitAppVersionData. fromJson matches keys through options,
 * records in a bit mask which of the nine fields were present, and builds the object through the
 * data class's defaults constructor so that missing fields keep their declared defaults. toJson
 * writes every field back out under its JSON key. The reflected constructor is looked up on first
 * use and cached in constructorRef for later reads.
 */
package com.mivirel.orbitsmarthome.shared.appUpdate

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi codegen-style adapter for [OrbitAppVersionData].
 */
class OrbitAppVersionDataJsonAdapter(moshi: Moshi): JsonAdapter<OrbitAppVersionData>() {
  /**
   * Key order fixes the index selectName returns, so each position must match its branch in
   * fromJson: 0 is "name" and 8 is "size".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "os", "version",
      "branch", "git-sha", "s3-path", "build", "url",
      "size")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "sizeInBytes")

  /**
   * Filled on the first fromJson. Two threads may both do the lookup, and each stores an
   * equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<OrbitAppVersionData>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("OrbitAppVersionData").append(')')
  }

  override fun fromJson(reader: JsonReader): OrbitAppVersionData {
    var name: String? = null
    var os: String? = null
    var version: String? = null
    var branch: String? = null
    var gitSha: String? = null
    var s3Path: String? = null
    var build: String? = null
    var url: String? = null
    // Placeholder only. When "size" is absent, its mask bit stays set and the constructor
    // substitutes the declared -1 instead.
    var sizeInBytes: Long = 0
    // With every bit set, every parameter takes its default. Each field that is read clears its
    // own bit, from bit 0 for name up to bit 8 for size.
    var mask0:Int = -0x1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the key is not one of the options. Known keys that appear twice are
      // read again, and the last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected rather than falling back to the default, so {"name":
          // null} throws while a missing name gives "".
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
          // For example, JSON with only name and size clears bits 0 and 8, leaving mask0 as
          // 0xfffffefe, so the other seven fields get "".
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          os = stringAdapter.fromJson(reader)
          if (os == null) {
            throw Util.unexpectedNull("os", "os", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          version = stringAdapter.fromJson(reader)
          if (version == null) {
            throw Util.unexpectedNull("version", "version", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          branch = stringAdapter.fromJson(reader)
          if (branch == null) {
            throw Util.unexpectedNull("branch", "branch", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          gitSha = stringAdapter.fromJson(reader)
          if (gitSha == null) {
            throw Util.unexpectedNull("gitSha", "git-sha", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            s3Path = stringAdapter.fromJson(reader)
            if (s3Path == null) {
                throw Util.unexpectedNull("s3Path", "s3-path",
                    reader)
            }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          build = stringAdapter.fromJson(reader)
          if (build == null) {
            throw Util.unexpectedNull("build", "build", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          sizeInBytes = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sizeInBytes",
                "size", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<OrbitAppVersionData> =
        this.constructorRef ?:
        (OrbitAppVersionData::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it})
    // The trailing null fills the marker parameter. mask0 tells the constructor which of the
    // preceding arguments to replace with their defaults.
    return localConstructor.newInstance(
        name,
        os,
        version,
        branch,
        gitSha,
        s3Path,
        build,
        url,
        sizeInBytes,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: OrbitAppVersionData?) {
    // Only non-null values are accepted. A nullable adapter must wrap this one.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine keys are always written, including empty strings and a size of -1, so the output
    // reads back through fromJson with no field defaulted.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("os")
    stringAdapter.toJson(writer, value.os)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("branch")
    stringAdapter.toJson(writer, value.branch)
    writer.name("git-sha")
    stringAdapter.toJson(writer, value.gitSha)
    writer.name("s3-path")
    stringAdapter.toJson(writer, value.s3Path)
    writer.name("build")
    stringAdapter.toJson(writer, value.build)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("size")
    longAdapter.toJson(writer, value.sizeInBytes)
    writer.endObject()
  }
}
