/*
 * Sets firebaseHelper on a FirebasePushService by a direct field write; the private constructor
 * leaves the static injectFirebaseHelper as the only use.
 */
package app.push;

/** Sets the members of FirebasePushService that the graph injects, in the form of Dagger's generated injectors. */
public final class FirebasePushService_MembersInjector {
  private FirebasePushService_MembersInjector() {}

  public static void injectFirebaseHelper(com.jalberix.bravaro.pushes.FirebasePushService instance, app.push.FirebasePushHelper firebaseHelper) {
    instance.firebaseHelper = firebaseHelper;
  }
}
