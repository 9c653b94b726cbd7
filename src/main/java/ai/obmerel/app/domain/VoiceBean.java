package ai.obmerel.app.domain;

import java.util.ArrayList;

/** A speech recogniser result: words, each with its candidates. */
public class VoiceBean {
	public ArrayList<WSBean> ws;

	public static class WSBean {
		public ArrayList<CWBean> cw;
	}

	public static class CWBean {
		public String w;
	}
}
