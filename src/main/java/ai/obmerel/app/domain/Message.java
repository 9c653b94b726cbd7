package ai.obmerel.app.domain;

/** One reminder as shown in the list. */
public class Message {
	public String eid;
	public String time;
	public String content;
	public String audioName;
	public int type;
	public int repeat;
}
