package ai.obmerel.app.domain;

import java.util.List;

/** Server reply carrying a list of events. */
public class MsgListJsonInfo {
	public String code;
	public List<Msg> events;

	public static class Msg {
		public String eid;
		public String text;
		public String date;
		public String repeat;
		public String sound;
	}
}
