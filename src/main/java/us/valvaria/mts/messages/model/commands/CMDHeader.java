/*
 * Header of a command message, bound to JSON by Jackson under the property names given on each
 * field. It records where the command goes (msFrom, msTo, replyTo), which command it is
 * (correlationId, messageId, tenantId), what kind it is (mode, cmdType, cmd), how it ended
 * (cmdResult, errorCode) and its trace data (spanCtx, uber-trace-id). The timestamp is written
 * with a custom serializer and read by trying more than one date format.
 */
package us.valvaria.mts.messages.model.commands;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import us.valvaria.mts.messages.deserializers.MultiFormatDateDeserializer;
import us.valvaria.mts.messages.serializers.CustomFormatDateSerializer;

public class CMDHeader {

    /**
     * On read, both yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and the same pattern without milliseconds are
     * accepted and taken as UTC. A string matching neither raises a JsonParseException.
     */
    @JsonProperty("timestamp")
    @JsonDeserialize(using = MultiFormatDateDeserializer.class)
    @JsonSerialize(using = CustomFormatDateSerializer.class)
    private Date timestamp = null;

    @JsonProperty("msFrom")
    private String msFrom = null;

    @JsonProperty("msTo")
    private String msTo = null;

    @JsonProperty("correlationId")
    private String correlationId = null;
    
    @JsonProperty("messageId")
    private String messageId = null;

    @JsonProperty("replyTo")
    private String replyTo = null;

    @JsonProperty("tenantId")
    private String tenantId = null;

    @JsonProperty("mode")
    private CMDMode mode = null;

    @JsonProperty("cmdType")
    private CMDType cmdType = null;

    @JsonProperty("cmd")
    private String cmd = null;

    /**
     * Starts at none rather than null, so a header built here reports none until success or error
     * is set.
     */
    @JsonProperty("cmdResult")
    private CMDResult cmdResult = CMDResult.none;
    
    @JsonProperty("errorCode")
    private String errorCode = null;
    
    /**
     * Left null at construction; getSpanCtx creates an empty map the first time it is read.
     */
    @JsonProperty("spanCtx")
    private Map<String, String> spanCtx;

    // Part of the Jaeger trace header.
    @JsonProperty("uber-trace-id")
    String uberTraceId;

    /**
     * Constructor
     */
    public CMDHeader() {
        super();
        // Every new header is stamped with its creation time. When Jackson reads a header, it
        // builds it through this constructor and then overwrites the time if the JSON has a
        // timestamp property.
        timestamp = new Date();
    }

    //----- Getters and Setters.

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }


    public String getMsFrom() {
        return msFrom;
    }

    public void setMsFrom(String msFrom) {
        this.msFrom = msFrom;
    }

    public String getMsTo() {
        return msTo;
    }

    public void setMsTo(String msTo) {
        this.msTo = msTo;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public CMDType getCmdType() {
        return cmdType;
    }

    public void setCmdType(CMDType cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public CMDMode getMode() {
        return mode;
    }

    public void setMode(CMDMode mode) {
        this.mode = mode;
    }

    public CMDResult getCmdResult() {
        return cmdResult;
    }

    public void setCmdResult(CMDResult cmdResult) {
        this.cmdResult = cmdResult;
    }

    public Map<String, String> getSpanCtx() {
        // Creates and stores an empty map on first access, so callers can put entries without a
        // null check and later reads see the same map.
        if(spanCtx == null){
            spanCtx = new HashMap<>();
        }
        return spanCtx;
    }

    /**
     * Accepts null; the next getSpanCtx call then replaces it with a new empty map.
     */
    public void setSpanCtx(Map<String, String> spanCtx) {
        this.spanCtx = spanCtx;
    }

    public String getUberTraceId() {
        return uberTraceId;
    }

    public void setUberTraceId(String uberTraceId) {
        this.uberTraceId = uberTraceId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    
}
