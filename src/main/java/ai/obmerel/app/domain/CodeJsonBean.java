package ai.obmerel.app.domain;

/** Server reply to adding or changing an event. */
public class CodeJsonBean {
	public String code;
	public String eid;
}
