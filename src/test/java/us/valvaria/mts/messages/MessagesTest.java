/*
 * Round-trips command messages through a plain ObjectMapper to check the date contract. Timestamps
 * are written as UTC with milliseconds and read back either in that form or without milliseconds,
 * and other forms fail. The default zone is moved off UTC for the whole class and restored
 * afterwards, so any use of the JVM zone would shift the expected times.
 */
package us.valvaria.mts.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import us.valvaria.mts.messages.model.commands.CMDHeader;
import us.valvaria.mts.messages.model.commands.CMDType;
import us.valvaria.mts.messages.model.commands.PayloadCommandMessage;

class MessagesTest {

    /**
     * Captured when the class loads, before leaveUtc changes the zone, so restoreZone puts back
     * the original.
     */
    private static final TimeZone DEFAULT_ZONE = TimeZone.getDefault();
    private final ObjectMapper mapper = new ObjectMapper();

    /** A server whose zone is not UTC must still read and write the 'Z' dates as UTC. */
    @BeforeAll
    static void leaveUtc() {
        // Asia/Kolkata is offset from UTC by a non-whole hour, so a zone mix-up would change both
        // the hour and the minute.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @AfterAll
    static void restoreZone() {
        TimeZone.setDefault(DEFAULT_ZONE);
    }

    @Test
    void payloadCommandMessageRoundTrips() throws Exception {
        PayloadCommandMessage message = new PayloadCommandMessage();
        // getHeader() and getPayload() are used without being set, so a new PayloadCommandMessage
        // must already hold both.
        message.getHeader().setCmd("create_entities");
        message.getHeader().setCmdType(CMDType.request);
        message.getHeader().setTimestamp(date(5, 678));
        message.getPayload().setField("name", "acme");

        String json = mapper.writeValueAsString(message);
        // date(5, 678) is 2020-01-02 03:04:05.678 UTC, and the string check pins the exact written
        // format, which a round-trip equality alone would not.
        assertTrue(json.contains("\"timestamp\":\"2020-01-02T03:04:05.678Z\""), json);
        PayloadCommandMessage read = mapper.readValue(json, PayloadCommandMessage.class);

        assertEquals("create_entities", read.getHeader().getCmd());
        assertEquals(CMDType.request, read.getHeader().getCmdType());
        // Date equality compares milliseconds since the epoch, so the .678 must survive the round
        // trip.
        assertEquals(date(5, 678), read.getHeader().getTimestamp());
        assertEquals("acme", read.getPayload().getFields().get("name"));
    }

    @Test
    void datesWithoutMillisAreReadAndOthersRefused() throws Exception {
        // A timestamp without the .SSS part is still accepted and read with zero milliseconds.
        CMDHeader header = mapper.readValue("{\"timestamp\":\"2020-01-02T03:04:05Z\"}", CMDHeader.class);
        assertEquals(date(5, 0), header.getTimestamp());

        Exception refused = assertThrows(Exception.class,
                () -> mapper.readValue("{\"timestamp\":\"02/01/2020 03:04\"}", CMDHeader.class));
        // Jackson wraps the deserializer's failure, so the cause, not the thrown exception, must
        // be the JsonParseException.
        assertInstanceOf(JsonParseException.class, refused.getCause());
    }

    /** 2020-01-02 03:04 UTC. */
    private static Date date(int seconds, int millis) {
        // A UTC calendar keeps the result independent of the Kolkata default set above.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.set(2020, Calendar.JANUARY, 2, 3, 4, seconds);
        // The six-field set leaves milliseconds at the calendar's creation time, so they must be
        // set explicitly.
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }
}
