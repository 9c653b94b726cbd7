package ai.obmerel.app.domain;

/** Server reply carrying the start message. */
public class FirstDataJsonInfo {
	public String msg;
}
