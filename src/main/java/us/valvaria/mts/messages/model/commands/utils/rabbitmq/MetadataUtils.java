/*
 * Builds RabbitMQ routing keys from event headers; the class holds no state and cannot be
 * instantiated.
 */
package us.valvaria.mts.messages.model.commands.utils.rabbitmq;

import us.valvaria.mts.messages.model.events.EventHeader;

/**
 * 
 * RabbitMQ metadata of the messages
 *
 */
public final class MetadataUtils {

    private MetadataUtils() {
    }

    /**
     * Routing key of an event: event.&lt;microservice&gt;.&lt;resourceType&gt;.&lt;operation&gt;
     * @param header a complete event header
     * @return the routing key
     */
    public static String getEventRoutingKey(EventHeader header) {
        // For microservice keycloak-event-spi, resourceType user and operation login, this gives
        // event.keycloak-event-spi.user.login. A null microservice or resourceType appears as
        // "null", and a null operation throws NullPointerException.
        return String.join(".", "event", header.getMicroservice(), header.getResourceType(),
                header.getOperation().name());
    }
}
