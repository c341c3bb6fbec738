/*
 * Only carries the injected HuaweiPushHelper; reading it before injection throws, as it is
 * lateinit.
 */
package com.jalberix.bravaro.pushes

import app.push.HuaweiPushHelper

/**
 * Stand-in for the app's Huawei push service (the vendor's push service can't run here): it only
 * holds the helper that the graph (PushServiceComponent) injects.
 */
class HuaweiPushService {
    lateinit var huaweiHelper: HuaweiPushHelper
}
