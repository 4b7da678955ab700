/*
 * Builds the header of outgoing event messages. buildEventHeader takes the operation, resource
 * type, resource id and tenant from the caller. It supplies the rest itself: the current time, the
 * artifact version and id, a fixed production mode, the local host name, a random ten-letter
 * correlation id and the informative event type. A single shared instance is handed out by
 * getInstance and created on its first call.
 */
package us.valvaria.hub.keycloak.event.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.valvaria.hub.keycloak.event.KeycloakSpiArtifact;
import us.valvaria.mts.messages.model.events.EventHeader;
import us.valvaria.mts.messages.model.events.EventType;
import us.valvaria.mts.messages.model.events.OperationType;

/**
 * General Event utils to build eventHeader, etc.
 * 
 *
 */
public class KeycloakEventUtils {

    private static final String UNKNOWN_HOST = "UnknownHost";
    private static final String MODE = "production";

    /**
     * Created lazily by getInstance; the class has no instance fields, so every caller gets the
     * same stateless helper.
     */
    private static KeycloakEventUtils instance = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(KeycloakEventUtils.class);

    /**
     * Get instance
     * @return
     */
    public static KeycloakEventUtils getInstance() {
        if (instance == null) {
            instance = new KeycloakEventUtils();
        }
        return instance;
    }

    /**
     * Build event header
     * @param operationType
     * @param resourceType
     * @param resourceId
     * @param tenantId
     * @return
     */
    public EventHeader buildEventHeader(OperationType operationType, final String resourceType, final String resourceId, String tenantId) {
        EventHeader eventHeader = new EventHeader();
        
        eventHeader.setOperation(operationType);
        eventHeader.setTimestamp(new Date());
        eventHeader.setVersion(this.getVersion());
        eventHeader.setMicroservice(this.getArtifactId());
        eventHeader.setMode(MODE);
        eventHeader.setHostname(this.getLocalHostName());
        // Ten random letters, drawn fresh for every header and unrelated to any id in the Keycloak
        // event.
        eventHeader.setCorrelationId(RandomStringUtils.randomAlphabetic(10));
        eventHeader.setType(EventType.informative);
        eventHeader.setResourceType(resourceType);
        eventHeader.setResourceId(resourceId);
        // A null tenantId, from a user without that attribute, stays null.
        eventHeader.setTenantId(normalizeTenantName(tenantId));
        // Set explicitly to null, so no trace context is attached to these headers.
        eventHeader.setSpanCtx(null);
        
        return eventHeader;
    }

    /**
     * Normalize tenant name
     * @param tenant
     * @return
     */
    private String normalizeTenantName(String tenant) {
        // Removes every occurrence of realm_ and then trims surrounding whitespace, so "
        // realm_north " becomes " north " and then "north".
        return tenant == null ? null : tenant.replaceAll("realm_", "").trim();
    }

    /**
     * Get version
     * @return
     */
    public String getVersion() {
        return KeycloakSpiArtifact.version;
    }

    /**
     * Get Artifact ID
     * @return
     */
    private String getArtifactId() {
        return KeycloakSpiArtifact.ID;
    }
    
    /**
     * Get local host name
     * @return
     */
    private String getLocalHostName() {
        try {
            // If the local name cannot be resolved, the error is logged and UnknownHost is
            // returned instead, so the header always gets a host name.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            LOGGER.error(e.getMessage(), e.getCause());
        }
        return UNKNOWN_HOST;
    }

}
