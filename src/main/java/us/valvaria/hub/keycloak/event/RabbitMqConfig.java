/*
 * Holds the broker connection settings read once from a Keycloak configuration scope, plus a
 * static JSON writer that does not depend on any instance. The fields have no setters, so
 * createFromScope is the only way to fill them, and callers then read them through the getters.
 * writeAsJson returns null instead of throwing, so a caller must check for null before using its
 * result as a message body.
 */
package us.valvaria.hub.keycloak.event;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.ConnectionFactory;

import org.keycloak.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RabbitMQ settings of the listener, read from its Keycloak SPI scope.
 *
 *
 */
public class RabbitMqConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(RabbitMqConfig.class);
    /**
     * One mapper serves every call, which works because it is never reconfigured after it is
     * created.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String hostUrl;
    private Integer port;
    private String username;
    private String password;
    private String vhost;
    private String exchange;
    private boolean useSSL;

    /**
     * Read the settings from the SPI scope, each with its default when it is not set.
     * @param config the scope Keycloak hands the factory
     * @return the settings
     */
    public static RabbitMqConfig createFromScope(Config.Scope config) {
        RabbitMqConfig cfg = new RabbitMqConfig();
        // Keys are looked up inside whatever prefix the given scope applies; with nothing set, the
        // result targets user guest on localhost, vhost "/" and the amq.topic exchange.
        cfg.hostUrl = config.get("url", "localhost");
        // DEFAULT_AMQP_PORT is the client library's standard AMQP port and is used only when no
        // port is configured.
        cfg.port = config.getInt("port", ConnectionFactory.DEFAULT_AMQP_PORT);
        cfg.vhost = config.get("vhost", "/");
        cfg.username = config.get("username", "guest");
        cfg.password = config.get("password", "guest");
        cfg.exchange = config.get("exchange", "amq.topic");
        // The key is spelled "useSsl" while the field and getter say SSL, so the setting must be
        // given under the spelling here.
        cfg.useSSL = config.getBoolean("useSsl", false);
        return cfg;
    }

    /**
     * Write an object as JSON.
     * @param object the object to write
     * @param isPretty whether to pretty-print it
     * @return the JSON, or null when it cannot be written (the failure is logged)
     */
    public static String writeAsJson(Object object, boolean isPretty) {
        try {
            if (isPretty) {
                // The pretty writer is derived per call and leaves the shared mapper unchanged, so
                // compact writes are unaffected.
                return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(object);
            }
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            LOGGER.error("Could not write message as JSON.", e);
            // Serialization failures end here, so a caller receives null rather than an exception.
            return null;
        }
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public Integer getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getVhost() {
        return vhost;
    }

    public String getExchange() {
        return exchange;
    }

    public boolean isUseSSL() {
        return useSSL;
    }
}
