/*
 * Envelope that pairs a CMDHeader with an untyped payload, serialized as the JSON properties
 * header and payload. The no-argument constructor starts with a fresh header, stamped at creation,
 * and a null payload.
 */
package us.valvaria.mts.messages.model.commands;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * Basic command message
 *
 */
public class CommandMessage {

    @JsonProperty("header")
    private CMDHeader header = new CMDHeader();

    @JsonProperty("payload")
    private Object payload = null;

    public CommandMessage() {

    }

    /**
     * All args constructor
     * @param header
     * @param payload
     */
    public CommandMessage(CMDHeader header, Object payload) {
        // Both values are stored as given, and a null header stays null.
        this.header = header;
        this.payload = payload;
    }

    public CMDHeader getHeader() {
        return header;
    }

    public void setHeader(CMDHeader header) {
        this.header = header;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
