package ai.obmerel.app;

public final class BuildConfig {
	
  public final static boolean DEBUG = Boolean.parseBoolean( null );
  
}
