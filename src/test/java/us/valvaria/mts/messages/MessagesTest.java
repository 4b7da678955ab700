package us.valvaria.mts.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import us.valvaria.mts.messages.model.commands.CMDHeader;
import us.valvaria.mts.messages.model.commands.CMDType;
import us.valvaria.mts.messages.model.commands.PayloadCommandMessage;

class MessagesTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void payloadCommandMessageRoundTrips() throws Exception {
        PayloadCommandMessage message = new PayloadCommandMessage();
        message.getHeader().setCmd("create_entities");
        message.getHeader().setCmdType(CMDType.request);
        message.getHeader().setTimestamp(date(5, 678));
        message.getPayload().setField("name", "acme");

        PayloadCommandMessage read = mapper.readValue(mapper.writeValueAsString(message),
                PayloadCommandMessage.class);

        assertEquals("create_entities", read.getHeader().getCmd());
        assertEquals(CMDType.request, read.getHeader().getCmdType());
        assertEquals(date(5, 678), read.getHeader().getTimestamp());
        assertEquals("acme", read.getPayload().getFields().get("name"));
    }

    @Test
    void datesWithoutMillisAreReadAndOthersRefused() throws Exception {
        CMDHeader header = mapper.readValue("{\"timestamp\":\"2020-01-02T03:04:05Z\"}", CMDHeader.class);
        assertEquals(date(5, 0), header.getTimestamp());

        Exception refused = assertThrows(Exception.class,
                () -> mapper.readValue("{\"timestamp\":\"02/01/2020 03:04\"}", CMDHeader.class));
        assertInstanceOf(JsonParseException.class, refused.getCause());
    }

    /** 2020-01-02 03:04 in the JVM's zone, as the deserializer reads it. */
    private static Date date(int seconds, int millis) {
        Calendar calendar = new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, seconds);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }
}
