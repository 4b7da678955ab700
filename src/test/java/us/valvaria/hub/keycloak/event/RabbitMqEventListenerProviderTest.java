/*
 * Runs the event listener end to end against a live RabbitMQ broker, reading what it publishes
 * from a private queue bound to a test exchange. Each test builds a factory from system properties
 * and creates a provider for a deep-stubbed Keycloak session. User lookups on that session are
 * stubbed per id to return chosen tenantId and entityId attributes. The connection and queue are
 * set up once for all tests, and next() reads messages in publish order. assertLogin then checks
 * the routing key, the AMQP properties and the JSON body of each one.
 */
package us.valvaria.hub.keycloak.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.net.ServerSocket;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.keycloak.Config;
import org.keycloak.events.Event;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventListenerProviderFactory;
import org.keycloak.events.EventType;
import org.keycloak.events.admin.AdminEvent;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.UserModel;

/**
 * Runs the listener as Keycloak joins it (factory init, create, onEvent) against the RabbitMQ
 * broker on localhost:5672.
 */
class RabbitMqEventListenerProviderTest {

    private static final String EXCHANGE = "keycloak-event-spi-test";
    /**
     * Every login in these tests is expected on this one key, whatever the tenant.
     */
    private static final String ROUTING_KEY = "event.keycloak-event-spi.user.login";
    private static Connection connection;
    private static Channel channel;
    private static String queue;

    /**
     * Deep stubs let session.users().getUserById(...) be stubbed in one chain. JUnit creates a new
     * instance for each test, so users stubbed in one test do not carry into another.
     */
    private final KeycloakSession session = mock(KeycloakSession.class, RETURNS_DEEP_STUBS);

    @BeforeAll
    static void bindQueue() throws Exception {
        // Default ConnectionFactory settings reach localhost on the standard port as guest, the
        // same values RabbitMqConfig falls back to.
        connection = new ConnectionFactory().newConnection();
        channel = connection.createChannel();
        // A non-durable, auto-delete topic exchange, which the broker removes once no queue is
        // bound to it.
        channel.exchangeDeclare(EXCHANGE, BuiltinExchangeType.TOPIC, false, true, null);
        // Server-named, exclusive, auto-delete queue that is removed when the connection closes.
        queue = channel.queueDeclare().getQueue();
        // The # pattern matches every routing key, so even an unexpected message lands here and
        // then fails the order-based assertions.
        channel.queueBind(queue, EXCHANGE, "#");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @Test
    void keycloakFindsTheFactoryById() {
        // ServiceLoader reads the provider registrations on the test classpath, and p.get()
        // instantiates each factory to ask for its id.
        Stream<String> ids = ServiceLoader.load(EventListenerProviderFactory.class).stream()
                .map(p -> p.get().getId());
        assertTrue(ids.anyMatch(KeycloakSpiArtifact.ID::equals));
    }

    @Test
    void loginPublishesOneEventPerUser() throws Exception {
        EventListenerProvider listener = listener("exchange", EXCHANGE);
        // The assertions below expect tenant "acme" from the value "realm_acme ", and u3 has no
        // tenantId and must produce a JSON null.
        addUser("u1", "realm_acme ", "e-1");
        addUser("u2", "beta", "e-2");
        addUser("u3", null, "e-3");

        listener.onEvent(event(EventType.LOGIN, "u1"));
        listener.onEvent(event(EventType.LOGIN, "u2"));
        listener.onEvent(event(EventType.LOGIN, "u3"));

        // One message per login arrives in publish order, each with the user's entityId as
        // resourceId.
        assertLogin(next(), "u1", "e-1", "acme");
        assertLogin(next(), "u2", "e-2", "beta");
        assertLogin(next(), "u3", "e-3", null);
    }

    @Test
    void otherEventsSendNothing() throws Exception {
        EventListenerProvider listener = listener("exchange", EXCHANGE);
        UserModel user = addUser("u1", "acme", "e-1");
        // The user now has a pending required action, showing that UPDATE_PASSWORD publishes
        // nothing even in that state.
        when(user.getRequiredActionsStream()).thenReturn(Stream.of("update-password"));

        listener.onEvent(event(EventType.LOGIN_ERROR, "u1"));
        listener.onEvent(event(EventType.UPDATE_PASSWORD, "u1"));
        // Admin events go through the second onEvent overload and must also send nothing.
        listener.onEvent(new AdminEvent(), true);
        // The next message on the queue must be this login's.
        addUser("marker", "acme", "e-marker");
        // The queue delivers in order, so reading this login first proves that none of the three
        // events above published anything.
        listener.onEvent(event(EventType.LOGIN, "marker"));

        assertLogin(next(), "marker", "e-marker", "acme");
    }

    @Test
    void brokerFailuresDoNotFailTheEventNorLeakConnections() throws Exception {
        int port;
        // Port 0 asks the OS for a free port, and closing the socket at once leaves nothing
        // listening there, so the listener's connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        addUser("u1", "acme", "e-1");
        // Thread count before the failures; each connection left open afterwards would add one.
        long threads = connectionThreads();

        // One failure happens at connect time, with no broker on the port, and one at publish
        // time, on an exchange that does not exist. onEvent must return normally in both cases.
        listener("port", String.valueOf(port)).onEvent(event(EventType.LOGIN, "u1"));
        listener("exchange", "keycloak-event-spi-missing").onEvent(event(EventType.LOGIN, "u1"));

        // Waits up to 50 × 100 ms = 5 s, because connection threads end asynchronously after a
        // close.
        for (int i = 0; i < 50 && connectionThreads() > threads; i++) {
            Thread.sleep(100);
        }
        assertEquals(threads, connectionThreads());
    }

    /** Each open broker connection runs one such thread. */
    private static long connectionThreads() {
        // Counting by name prefix also includes this class's own static connection, which is
        // present both before and after, so it cancels out.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("AMQP Connection")).count();
    }

    private EventListenerProvider listener(String key, String value) {
        // The key appears in both the prefix and the property name: for exchange, the property is
        // keycloak-event-spi-test.exchange.exchange and the scope resolves get("exchange") to it.
        // System properties persist for the JVM, so a scope built for port never sees another
        // test's exchange setting.
        String prefix = "keycloak-event-spi-test." + key + ".";
        System.setProperty(prefix + key, value);
        RabbitMqEventListenerProviderFactory factory = new RabbitMqEventListenerProviderFactory();
        // init runs before create, the order Keycloak calls them in.
        factory.init(new Config.SystemPropertiesScope(prefix));
        return factory.create(session);
    }

    private UserModel addUser(String id, String tenantId, String entityId) {
        UserModel user = mock(UserModel.class);
        when(user.getFirstAttribute("tenantId")).thenReturn(tenantId);
        when(user.getFirstAttribute("entityId")).thenReturn(entityId);
        // any() matches whatever second argument the listener passes, so the user is found for
        // this id regardless of it.
        when(session.users().getUserById(eq(id), any())).thenReturn(user);
        return user;
    }

    private static Event event(EventType type, String userId) {
        // Only type, realm and user are set, and every other field keeps its Event default.
        Event event = new Event();
        event.setType(type);
        event.setRealmId("realm");
        event.setUserId(userId);
        return event;
    }

    private static GetResponse next() throws Exception {
        for (int i = 0; i < 50; i++) {
            // autoAck true removes each message as it is read. A null response means the queue is
            // empty for now, so the loop polls every 100 ms for up to 5 s.
            GetResponse response = channel.basicGet(queue, true);
            if (response != null) {
                return response;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No message on the queue");
    }

    private static void assertLogin(GetResponse message, String userId, String entityId, String tenantId)
            throws Exception {
        assertEquals(ROUTING_KEY, message.getEnvelope().getRoutingKey());
        assertEquals(KeycloakSpiArtifact.ID, message.getProps().getAppId());
        assertEquals(EventClientNotificationMqMsg.class.getName(),
                message.getProps().getHeaders().get("__TypeId__").toString());
        assertEquals("application/json", message.getProps().getContentType());
        assertEquals("UTF-8", message.getProps().getContentEncoding());

        JsonNode body = new ObjectMapper().readTree(message.getBody());
        JsonNode header = body.get("header");
        assertEquals("login", header.get("operation").asText());
        assertEquals("user", header.get("resourceType").asText());
        assertEquals(entityId, header.get("resourceId").asText());
        // textValue() returns null for a JSON null, where asText() would give the string "null",
        // so the u3 case compares null to null.
        assertEquals(tenantId, header.get("tenantId").textValue());
        assertEquals(userId, body.get("payload").get("userId").asText());
    }
}
