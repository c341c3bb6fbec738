/*
 * Sets huaweiHelper on a HuaweiPushService by a direct field write; the private constructor leaves
 * the static method as the only use.
 */
package app.push;

/** Sets the members of HuaweiPushService that the graph injects, in the form of Dagger's generated injectors. */
public final class HuaweiPushService_MembersInjector {
  private HuaweiPushService_MembersInjector() {}

  public static void injectHuaweiHelper(com.jalberix.bravaro.pushes.HuaweiPushService instance, app.push.HuaweiPushHelper huaweiHelper) {
    instance.huaweiHelper = huaweiHelper;
  }
}
