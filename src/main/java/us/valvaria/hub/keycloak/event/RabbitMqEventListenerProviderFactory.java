/*
 * Keycloak factory that reads the RabbitMQ settings once and hands them to every provider it
 * creates. init builds the RabbitMqConfig from the provider's config scope. create, called with
 * each session, passes that same config and the session into a new RabbitMqEventListenerProvider,
 * so init must run before create. getId and getOperationalInfo report the artifact id and version
 * from KeycloakSpiArtifact.
 */
package us.valvaria.hub.keycloak.event;

import java.util.Collections;
import java.util.Map;

import org.keycloak.Config;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventListenerProviderFactory;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.KeycloakSessionFactory;
import org.keycloak.provider.ServerInfoAwareProviderFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rabbit provider factory
 * 
 *
 */
public class RabbitMqEventListenerProviderFactory implements EventListenerProviderFactory, ServerInfoAwareProviderFactory {

    /**
     * Shared by every provider created here; it stays null until init runs.
     */
    private RabbitMqConfig cfg;
    private static final Logger LOGGER = LoggerFactory.getLogger(RabbitMqEventListenerProviderFactory.class);

    /** {@inheritDoc} */
    @Override
    public EventListenerProvider create(KeycloakSession session) {
        return new RabbitMqEventListenerProvider(this.cfg, session);
    }

    /** {@inheritDoc} */
    @Override
    public void init(Config.Scope config) {
        this.cfg = RabbitMqConfig.createFromScope(config);
    }

    /** {@inheritDoc} */
    @Override
    public void postInit(KeycloakSessionFactory factory) {
        // DO NOTHING
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // DO NOTHING
    }

    /** {@inheritDoc} */
    @Override
    public String getId() {
        LOGGER.info("Id is: {}.", KeycloakSpiArtifact.ID);
        // The artifact id doubles as the provider id this listener is registered under.
        return KeycloakSpiArtifact.ID;
    }
    
    @Override
    public Map<String, String> getOperationalInfo() {
        return Collections.singletonMap("Version", KeycloakSpiArtifact.version);
    }
    
}
