package us.valvaria.hub.keycloak.event;

/**
 * Description of artifact
 * 
 *
 */
public class KeycloakSpiArtifact {
    /**
     * version
     */
    public static final String version = "1.0.2";
    
    /**
     * Artifact ID
     */
    public static final String ID = "keycloak-event-spi";
}
