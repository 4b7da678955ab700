/*
 * Whether a command message is a request or the response to one.
 */
package us.valvaria.mts.messages.model.commands;

/**
 * 
 * CMD type
 *
 */
public enum CMDType {
    request,
    response
}
