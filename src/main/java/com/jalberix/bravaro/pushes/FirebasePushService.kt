/*
 * Only carries the injected FirebasePushHelper; reading it before injection throws, as it is
 * lateinit.
 */
package com.jalberix.bravaro.pushes

import app.push.FirebasePushHelper

/**
 * Stand-in for the app's Firebase messaging service (the vendor's push service can't run here):
 * it only holds the helper that the graph (PushServiceComponent) injects.
 */
class FirebasePushService {
    lateinit var firebaseHelper: FirebasePushHelper
}
