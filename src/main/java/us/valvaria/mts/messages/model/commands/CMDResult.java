/*
 * Outcome of a command; CMDHeader starts every header at none.
 */
package us.valvaria.mts.messages.model.commands;

/**
 * 
 * CMD result
 *
 */
public enum CMDResult {
    none,
    success,
    error
}
