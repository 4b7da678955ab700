/*
 * Turns Keycloak login events into JSON event messages and publishes them to a RabbitMQ exchange.
 * The constructor builds a connection factory from the shared RabbitMqConfig. On a LOGIN event,
 * onEvent looks up the user by realm and id, reads its tenantId and entityId attributes, and wraps
 * the event in an EventMessage whose header comes from KeycloakEventUtils. It then derives the
 * routing key from that header and passes the JSON to publishNotification. Each publish opens and
 * closes its own connection and channel, so the provider holds no broker resources between events
 * and close has nothing to release. Admin events are ignored.
 */
package us.valvaria.hub.keycloak.event;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.keycloak.events.Event;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventType;
import org.keycloak.events.admin.AdminEvent;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.valvaria.hub.keycloak.event.utils.KeycloakEventUtils;
import us.valvaria.mts.messages.model.commands.utils.rabbitmq.MetadataUtils;
import us.valvaria.mts.messages.model.events.EventMessage;
import us.valvaria.mts.messages.model.events.OperationType;

/**
 * RabitMQ event listener provider. Sends messages to rabbit for login events from Keycloak.
 * 
 *
 */
public class RabbitMqEventListenerProvider implements EventListenerProvider {

    /**
     * Kept after construction because publishNotification reads the exchange name from it on every
     * send.
     */
    private final RabbitMqConfig cfg;
    /**
     * Configured once here; nothing connects until publishNotification calls newConnection on it.
     */
    private final ConnectionFactory connectionFactory;
    private static final Logger LOGGER = LoggerFactory.getLogger(RabbitMqEventListenerProvider.class);
    private static final String RESOURCE_TYPE = "user";
    /**
     * The session handed to the factory's create call, used to resolve the realm and user of each
     * event.
     */
    private final KeycloakSession session;

    /**
     * Create listener
     * @param cfg
     * @param session 
     */
    public RabbitMqEventListenerProvider(RabbitMqConfig cfg, KeycloakSession session) {
        this.cfg = cfg;

        // Every connection setting comes from cfg: credentials, virtual host, host and port.
        this.connectionFactory = new ConnectionFactory();
        this.connectionFactory.setUsername(cfg.getUsername());
        this.connectionFactory.setPassword(cfg.getPassword());
        this.connectionFactory.setVirtualHost(cfg.getVhost());
        this.connectionFactory.setHost(cfg.getHostUrl());
        this.connectionFactory.setPort(cfg.getPort());
        // SSL is optional; when useSSL is off, none of the SSL settings are applied.
        if (cfg.isUseSSL()) {
            try {
                // The JVM's default trust store verifies the broker's certificate, and its host name.
                this.connectionFactory.useSslProtocol(SSLContext.getDefault());
                this.connectionFactory.enableHostnameVerification();
            } catch (NoSuchAlgorithmException e) {
                LOGGER.error("Error using ssl for rabbit connection.", e);
            }
        }
        this.session = session;
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // DO NOTHING
    }

    /** {@inheritDoc} */
    @Override
    public void onEvent(Event event) {
        // Only LOGIN events produce a message. The user is looked up from the session because the
        // event supplies only the realm and user ids used here.
        if(event.getType().equals(EventType.LOGIN)){// login event on entity publishes a notification on Rabbit
            RealmModel realmModel = this.session.realms().getRealm(event.getRealmId());
            UserModel user = this.session.users().getUserById(event.getUserId(), realmModel);
            // Both are custom user attributes read by first value; a missing attribute yields
            // null, which is passed on into the header.
            String tenantId = user.getFirstAttribute("tenantId");
            String entityId = user.getFirstAttribute("entityId");
            
            // The payload is built from the Keycloak event itself, while the header is built
            // separately from the user attributes.
            EventClientNotificationMqMsg msg = EventClientNotificationMqMsg.create(event);

            EventMessage eventMessage = new EventMessage();
            // The entity id becomes the header's resource id under the resource type user, and the
            // tenant id is normalized inside buildEventHeader.
            eventMessage.setHeader(KeycloakEventUtils.getInstance().buildEventHeader(OperationType.login, RESOURCE_TYPE, entityId, tenantId));
            eventMessage.setPayload(msg);

            // The routing key is computed from the finished header, so the header must be set
            // before this call.
            String routingKey = MetadataUtils.getEventRoutingKey(eventMessage.getHeader());
            String messageString = RabbitMqConfig.writeAsJson(eventMessage, true);

            // Tags the message with the payload's fully qualified class name.
            AMQP.BasicProperties msgProps = getMessageProps(EventClientNotificationMqMsg.class.getName());
            publishNotification(messageString, msgProps, routingKey);
        }
        if(event.getType().equals(EventType.UPDATE_PASSWORD)){
            RealmModel realmModel = this.session.realms().getRealm(event.getRealmId());
            UserModel user = this.session.users().getUserById(event.getUserId(), realmModel);
            Boolean isSetUpdatePassword = user.getRequiredActionsStream().anyMatch(action -> action.equals("update-password"));// user.required-action update-password
            if(isSetUpdatePassword){
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onEvent(AdminEvent event, boolean includeRepresentation) {
        // DO NOTHING
    }

    /**
     * Get message properties
     * @param className
     * @return
     */
    private AMQP.BasicProperties getMessageProps(String className) {
        Map<String, Object> headers = new HashMap<>();
        // The __TypeId__ header carries the class name passed in, so a consumer can tell which
        // type the JSON body holds.
        headers.put("__TypeId__", className);

        // appId names this artifact as the sender. The content type and encoding match the UTF-8
        // JSON bytes written in publishNotification.
        AMQP.BasicProperties.Builder propsBuilder = new AMQP.BasicProperties.Builder().appId(KeycloakSpiArtifact.ID)
                .headers(headers).contentType("application/json")
                .contentEncoding("UTF-8");

        return propsBuilder.build();
    }

    /**
     * Publish notification
     * @param messageString
     * @param props
     * @param routingKey
     */
    private void publishNotification(String messageString, AMQP.BasicProperties props, String routingKey) {
        // A new connection and channel are opened for each message and closed by
        // try-with-resources after the publish. Any exception, whether from connecting or
        // publishing, is logged and not rethrown, so onEvent returns normally.
        try (Connection conn = this.connectionFactory.newConnection();
                Channel channel = conn.createChannel()) {
            // Publishes to the exchange named in cfg, with the routing key built from the event
            // header.
            channel.basicPublish(this.cfg.getExchange(), routingKey, props, messageString.getBytes(StandardCharsets.UTF_8));
            LOGGER.info("Sending message:{}, with routing key: {}.", messageString, routingKey);
        } catch (Exception ex) {
            LOGGER.error("An error occurred sending msg to routing: {}, errorDetail: {}.", routingKey,
                    ex.getMessage());
            ex.printStackTrace();
        }
    }

}
