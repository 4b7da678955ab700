/*
 * Constant tag names for tenant, entity and business identifiers, each string equal to its
 * constant's name.
 */
package us.valvaria.mts.messages.constants;

/**
 * 
 * Message Tags
 *
 */
public final class MessageTags {

    public static final String TENANT_ENTITY_ID = "TENANT_ENTITY_ID";
    public static final String TENANT_NAME = "TENANT_NAME"; 
    public static final String BUSINESS_ID = "BUSINESS_ID";
    public static final String TENANT_ID = "TENANT_ID";
    public static final String ENTITY_ID = "ENTITY_ID";
    
    
}
