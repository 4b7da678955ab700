/*
 * Jackson serializer that writes Date values as UTC strings with millisecond precision and a
 * literal Z suffix, whatever the JVM's default time zone. Fields opt in through @JsonSerialize, as
 * the event header timestamp does.
 */
package us.valvaria.mts.messages.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * Writes dates in the first format MultiFormatDateDeserializer reads
 *
 */
public class CustomFormatDateSerializer extends StdSerializer<Date> {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * The Z is a quoted literal, not a zone pattern, so the output is right only because the zone
     * is forced to UTC below. Example: 2020-01-02 03:04:05.678 UTC is written as
     * 2020-01-02T03:04:05.678Z.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Constructor
     */
    public CustomFormatDateSerializer() {
        super(Date.class);
    }

    @Override
    public void serialize(final Date value, final JsonGenerator gen, final SerializerProvider provider)
            throws IOException {
        // A new formatter on each call, because SimpleDateFormat instances are not thread-safe. It
        // writes in UTC, which the trailing 'Z' stands for.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        gen.writeString(format.format(value));
    }
}
