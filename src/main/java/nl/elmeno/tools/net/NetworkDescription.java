/*
 * Value holder for a connection's mode and type, both filled only through setters and null until
 * set.
 */
package nl.elmeno.tools.net;

/**
 * The connection as Network.getDescription classifies it: its mode and its type.
 */
public class NetworkDescription {
	private Network.Mode mode;
	private Network.Type type;

	public Network.Mode getMode() { return mode; }
	public void setMode(Network.Mode mode) { this.mode = mode; }
	public void setType(Network.Type type) { this.type = type; }
}
