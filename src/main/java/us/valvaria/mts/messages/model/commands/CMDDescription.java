/*
 * String names of command actions: create, update and delete of entities and of entity users, plus
 * a plain create and a create-rollback. The rollback value uses a hyphen, while the others use
 * underscores.
 */
package us.valvaria.mts.messages.model.commands;

/**
 * 
 * CMD description for sending and setting actions from command
 *
 */
public class CMDDescription {

	public static final String CREATE = "create";
	public static final String CREATE_ENTITIES = "create_entities";
	public static final String CREATE_ENTITY_USERS = "create_entity_users";
	public static final String UPDATE_ENTITIES = "update_entities";
	public static final String UPDATE_ENTITY_USERS = "update_entity_users";
	public static final String DELETE_ENTITIES = "delete_entities";
	public static final String DELETE_ENTITY_USERS = "delete_entity_users";
	public static final String CREATE_ROLLBACK = "create-rollback";
}
