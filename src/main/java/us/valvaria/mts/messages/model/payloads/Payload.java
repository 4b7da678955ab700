/*
 * Holds a command payload as an ordered map from name to value. Jackson flattens the map into the
 * top-level JSON object on output and fills it from that object on input, so any field name is
 * accepted without a declared property.
 */
package us.valvaria.mts.messages.model.payloads;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Payload of a command: its fields, by name, as they stand in the JSON
 *
 */
public class Payload {

    /**
     * LinkedHashMap keeps fields in the order they were set or read, and setting an existing name
     * replaces its value without moving it.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * Fields of the payload
     * @return the fields, by name
     */
    @JsonAnyGetter
    public Map<String, Object> getFields() {
        // This is the live map, so callers can add or remove fields through it.
        return fields;
    }

    /**
     * Set a field of the payload
     * @param name field name
     * @param value field value
     */
    @JsonAnySetter
    public void setField(String name, Object value) {
        fields.put(name, value);
    }

}
