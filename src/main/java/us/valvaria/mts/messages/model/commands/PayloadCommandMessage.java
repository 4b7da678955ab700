/*
 * Command message whose payload is a Payload object, created empty by default and returned from
 * getPayload with the narrower Payload type.
 */
package us.valvaria.mts.messages.model.commands;

import com.fasterxml.jackson.annotation.JsonProperty;

import us.valvaria.mts.messages.model.payloads.Payload;

/**
 * 
 * Payload command
 *
 */
public class PayloadCommandMessage extends CommandMessage {
	
	@JsonProperty("payload")  // NOSONAR
	private Payload payload = new Payload();

	@Override
	public Payload getPayload() {
		return payload;
	}

	public void setPayload(Payload payload) { // NOSONAR
		this.payload = payload;
	}

}
