/*
 * Injects dependencies into the Firebase and Huawei push services, and its Builder builds it
 * without taking any modules.
 */
package app.component

import com.jalberix.bravaro.pushes.FirebasePushService
import com.jalberix.bravaro.pushes.HuaweiPushService

interface PushServiceComponent {
    fun inject(pushService: FirebasePushService)
    fun inject(pushService: HuaweiPushService)

    interface Builder {
        fun build(): PushServiceComponent
    }
}
