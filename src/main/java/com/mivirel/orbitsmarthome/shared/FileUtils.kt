/*
 * Thin helpers that build paths, read and write whole files, and delete files or directory trees.
 * The write methods all funnel into writeData; writeString first encodes the text as UTF-8 bytes.
 */
package com.mivirel.orbitsmarthome.shared

import android.content.Context
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

object FileUtils {

    @SuppressWarnings("unused")
    fun getFile(base: File, vararg components: String): File {
        // Components are joined with the platform separator and resolved against base, so (dir,
        // "a", "b") names dir/a/b.
        return File(base, getPath(*components))
    }

    fun getFile(vararg components: String): File {
        return File(getPath(*components))
    }

    @SuppressWarnings("unused")
    @Throws(IOException::class)
    fun readString(context: Context, filename: String): String {
        return readString(File(context.filesDir, filename))
    }

    @Throws(IOException::class)
    fun readString(file: File): String {
        val reader = BufferedReader(InputStreamReader(FileInputStream(file)))
        val builder = StringBuilder()
        var line: String? = null
        // The lambda assigns the next line and returns it, which ends the loop at end of stream.
        // Line breaks are not kept, so "a\nb" reads back as "ab".
        while ({ line = reader.readLine(); line }() != null) {
            builder.append(line)
        }
        reader.close()
        return builder.toString()
    }

    @Throws(IOException::class)
    fun readBytes(file: File): ByteArray {
        // The buffer is sized from the file's length at the time of the call and filled by a
        // single read call.
        val data = ByteArray(file.length().toInt())
        val inputStream = BufferedInputStream(FileInputStream(file))
        inputStream.read(data, 0, data.size)
        inputStream.close()
        return data
    }

    @Throws(IOException::class)
    fun writeString(file: File?, string: String, append: Boolean) {
        val utf8 = Charset.forName("UTF-8")
        val data = string.toByteArray(utf8)
        writeData(file, data, append)
    }

    @Throws(IOException::class)
    fun writeString(file: File, string: String) {
        val utf8 = Charset.forName("UTF-8")
        val data = string.toByteArray(utf8)
        writeData(file, data, false)
    }

    @Throws(IOException::class)
    fun writeData(file: File?, data: ByteArray, append: Boolean) {
        // A null file, or one with no parent, writes nothing and raises no exception. Missing
        // parent directories and the file itself are created first. append chooses between adding
        // to the end and replacing the contents.
        file?.parentFile?.let { parent ->

            if (!parent.exists()) {
                // mkdirs creates the parent along with any missing ancestors. The result is
                // ignored; a failure shows up when the stream is opened.
                @Suppress("UNUSED_VARIABLE")
                val created = parent.mkdirs()
            }

            if (!file.exists()) {
                @Suppress("UNUSED_VARIABLE")
                val created = file.createNewFile()
            }

            val stream = FileOutputStream(file, append)
            stream.write(data)
            stream.close()
        }
    }

    @SuppressWarnings("unused")
    fun deleteFile(context: Context, filename: String): Boolean {
        return deleteFile(File(context.filesDir, filename))
    }

    fun deleteFile(file: File): Boolean {
        return deleteRecursively(file)
    }

    private fun getPath(vararg components: String): String {
        return TextUtils.join(File.separator, components)
    }

    /**
     * Deletion is depth-first: a directory's children go before the directory itself, because
     * delete fails on a non-empty directory. Only the result for the top-level file is returned,
     * and failures on children are ignored. A null file returns false.
     */
    private fun deleteRecursively(file: File?): Boolean {
        if (file == null) {
            return false
        }

        if (file.exists() && file.isDirectory) {
            val children = file.listFiles()
            children?.let {
                for (child in children) {
                    @Suppress("UNUSED_VARIABLE")
                    val deleted = deleteRecursively(child)
                }
            }
        }

        return file.delete()
    }
}
