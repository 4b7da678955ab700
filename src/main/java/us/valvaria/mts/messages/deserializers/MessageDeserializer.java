package us.valvaria.mts.messages.deserializers;

/**
 * 
 * Default message deserializer for the messages
 *
 */
public class MessageDeserializer {

}
