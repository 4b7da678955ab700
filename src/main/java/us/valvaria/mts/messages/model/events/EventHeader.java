/*
 * Jackson-bound header carried by each event message, telling when, where and on what resource an
 * event happened. Every field maps to the JSON property of the same name and starts null, so
 * properties missing from incoming JSON stay null and a default mapper writes them back as null.
 * The timestamp goes through the custom serializer and deserializer pair, and microservice,
 * resourceType and operation together form the routing key built by MetadataUtils.
 */
package us.valvaria.mts.messages.model.events;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.Map;

import us.valvaria.mts.messages.deserializers.MultiFormatDateDeserializer;
import us.valvaria.mts.messages.serializers.CustomFormatDateSerializer;

/**
 * 
 * Event header
 *
 */
public class EventHeader {

    /**
     * CustomFormatDateSerializer writes this in UTC with milliseconds. Jackson writes a null
     * timestamp itself without calling that serializer, so it does not fail on null even though it
     * formats the value directly.
     */
    @JsonProperty("timestamp")
    @JsonDeserialize(using = MultiFormatDateDeserializer.class)
    @JsonSerialize(using = CustomFormatDateSerializer.class)
    private Date timestamp = null;

    /**
     * The enum name is the wire value, so login is written as "login". getEventRoutingKey calls
     * name() on this field, so it must be set before a routing key is built.
     */
    @JsonProperty("operation")
    private OperationType operation = null;

    @JsonProperty("version")
    private String version = null;

    @JsonProperty("microservice")
    private String microservice = null;

    @JsonProperty("mode")
    private String mode = null;

    @JsonProperty("hostname")
    private String hostname = null;

    @JsonProperty("correlationId")
    private String correlationId = null;

    /**
     * Only informative exists, and under Jackson's defaults any other string in incoming JSON
     * fails deserialization.
     */
    @JsonProperty("type")
    private EventType type = null;

    @JsonProperty("resourceType")
    private String resourceType = null;

    @JsonProperty("resourceId")
    private String resourceId = null;

    @JsonProperty("tenantId")
    private String tenantId = null;

    /**
     * Written as a nested JSON object of string values; the class adds no keys of its own.
     */
    @JsonProperty("spanCtx")
    private Map<String, String> spanCtx = null;

    //----- Getters and Setters.

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public OperationType getOperation() {
        return operation;
    }

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMicroservice() {
        return microservice;
    }

    public void setMicroservice(String microservice) {
        this.microservice = microservice;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Returns the stored map itself, so changes made through it alter the header.
     */
    public Map<String, String> getSpanCtx() {
        return spanCtx;
    }

    public void setSpanCtx(Map<String, String> spanCtx) {
        this.spanCtx = spanCtx;
    }

}
