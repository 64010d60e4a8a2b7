/*
 * A Gson adapter that stores Joda DateTime values as ISO-8601 strings and parses them back; JSON
 * null maps to null in both directions.
 */
package com.renbera.helpers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Joda DateTime as ISO-8601 text, e.g. "2026-03-07T18:30:00-05:00".
 */
class DateTimeAdapter : TypeAdapter<DateTime?>() {
    override fun write(out: JsonWriter, value: DateTime?) {
        if (value == null) out.nullValue() else out.value(value.toString())
    }

    override fun read(reader: JsonReader): DateTime? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // dateTimeParser also accepts date-only forms; text that matches no ISO form throws
        // IllegalArgumentException.
        return ISODateTimeFormat.dateTimeParser().parseDateTime(reader.nextString())
    }
}
