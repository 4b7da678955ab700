package us.valvaria.mts.messages.deserializers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Multi format date deserializer
 *
 */
public class MultiFormatDateDeserializer extends StdDeserializer<Date> {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiFormatDateDeserializer.class);
    private static final String[] DATE_FORMATS = new String[]{
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'"
    };

    public MultiFormatDateDeserializer() {
        this(null);
    }

    public MultiFormatDateDeserializer(final Class<?> vc) {
        super(vc);
    }

    @Override
    public Date deserialize(final JsonParser jp, final DeserializationContext context) throws IOException {

        // Reads the whole node, so only a JSON string value yields text to parse.
        final JsonNode node = jp.getCodec().readTree(jp);
        final String date = node.textValue();

        // Formats are tried in order. "2020-01-02T03:04:05.678Z" matches the first and
        // "2020-01-02T03:04:05Z" the second.
        for (String dateFormat : DATE_FORMATS) {
            try {
                // A new formatter on each attempt, because SimpleDateFormat instances are not
                // thread-safe. The quoted 'Z' matches only the literal letter, so the zone is set
                // to UTC, which that letter stands for.
                SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(date);
            } catch (ParseException e) {
                // try the next format
            }
        }

        LOGGER.error("Unparseable date: " + date + " \". Supported formats: " + Arrays.toString(DATE_FORMATS));
        // Reached only when no format matched. The value and the accepted formats are logged and
        // put in the exception.
        throw new JsonParseException(jp, "Unparseable date: " + date + " \". Supported formats: " + Arrays.toString(DATE_FORMATS));
    }
}
