/*
 * Envelope pairing an EventHeader with a payload of any type. Jackson writes the payload with the
 * serializer of its runtime type, so objects such as a copied Keycloak event fit without a
 * declared property set.
 */
package us.valvaria.mts.messages.model.events;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * Basic event message
 *
 */
public class EventMessage {

    @JsonProperty("header")
    private EventHeader header = null;

    /**
     * Because this is typed as Object, reading JSON back yields maps, lists and plain values
     * rather than the original payload class.
     */
    @JsonProperty("payload")
    private Object payload = null;

    public EventHeader getHeader() {
        return header;
    }

    public void setHeader(EventHeader header) {
        this.header = header;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
