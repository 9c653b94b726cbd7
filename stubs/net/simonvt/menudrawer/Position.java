// Stand-in for the drawer library (the app's own fork), written from its callers here: where the menu lies.
package net.simonvt.menudrawer;

public enum Position {
	BOTTOM
}
