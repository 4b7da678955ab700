/*
 * Environment a command is meant for, written to JSON by constant name.
 */
package us.valvaria.mts.messages.model.commands;

/**
 * 
 * CMD mode
 *
 */
public enum CMDMode {
    test,
    sandbox,
    production
}
