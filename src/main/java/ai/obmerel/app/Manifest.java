/*
 * Holds the permission name string that code can use to refer to the app's custom push message
 * permission.
 */
package ai.obmerel.app;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE = "ai.obmerel.app.permission.JPUSH_MESSAGE";
  }
}
