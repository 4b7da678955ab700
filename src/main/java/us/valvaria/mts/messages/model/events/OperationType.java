package us.valvaria.mts.messages.model.events;

/**
 * 
 * Operation an event tells of
 *
 */
public enum OperationType {
    /**
     * The lowercase names are the wire values, so renaming one changes the JSON.
     */
    login
}
