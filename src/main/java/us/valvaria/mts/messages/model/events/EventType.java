/*
 * Lists the kinds an event can have; informative is the only one.
 */
package us.valvaria.mts.messages.model.events;

/**
 * 
 * Event type
 *
 */
public enum EventType {
    informative
}
