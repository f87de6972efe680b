/*
 * Holds the application's custom push-message permission name as a string constant.
 */
package cn.com.fennovel.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.kaikaibao.app.permission.JPUSH_MESSAGE";
  }
}
