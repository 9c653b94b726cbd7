package ai.obmerel.app.domain;

/** An event as posted to the server. */
public class ServerBean {
	public String uid;
	public String mac;
	public String text;
	public String date;
	public String week;
	public String repeat;
	public String sound;
	public String utime;
}
