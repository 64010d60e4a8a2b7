/*
 * A Gson adapter that accepts loosely typed JSON booleans and always writes a real JSON boolean or
 * null.
 */
package com.renbera.helpers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads booleans sent as true/false, 1/0 or "true"/"1"; null stays null.
 */
class BooleanTypeAdapter : TypeAdapter<Boolean?>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? {
        return when (reader.peek()) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // Any nonzero integer is true, so 2 reads true. nextInt throws on a fraction such as
            // 1.5.
            JsonToken.NUMBER -> reader.nextInt() != 0
            // "TRUE" in any letter case reads true; any other string, including "0" or "yes",
            // reads false.
            JsonToken.STRING -> reader.nextString().let { it.equals("true", true) || it == "1" }
            else -> {
                // Consumes null, objects and arrays whole and returns null.
                reader.skipValue()
                null
            }
        }
    }
}
