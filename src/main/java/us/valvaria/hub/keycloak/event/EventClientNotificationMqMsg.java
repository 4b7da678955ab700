/*
 * Copies a Keycloak event into a subclass instance that serves as the published message payload,
 * moving each of ten fields through the inherited getter and setter pairs.
 */
package us.valvaria.hub.keycloak.event;

import org.keycloak.events.Event;

/**
 * Payload of the message sent for a Keycloak event: a copy of every field of the event.
 *
 *
 */
public class EventClientNotificationMqMsg extends Event {

    /**
     * Copy a Keycloak event into a message payload.
     * @param event the Keycloak event
     * @return the payload
     */
    public static EventClientNotificationMqMsg create(Event event) {
        // Each call builds a fresh instance, and any field Event holds beyond the ten set below
        // keeps its default in the copy.
        EventClientNotificationMqMsg msg = new EventClientNotificationMqMsg();
        msg.setId(event.getId());
        msg.setTime(event.getTime());
        msg.setType(event.getType());
        msg.setRealmId(event.getRealmId());
        msg.setClientId(event.getClientId());
        msg.setUserId(event.getUserId());
        msg.setSessionId(event.getSessionId());
        msg.setIpAddress(event.getIpAddress());
        msg.setError(event.getError());
        msg.setDetails(event.getDetails());
        return msg;
    }
}
