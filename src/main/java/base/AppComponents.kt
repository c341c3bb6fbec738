package base

import app.component.ActivityComponent
import app.component.ScreenComponent
import com.bluelinelabs.conductor.Controller
import com.jalberix.bravaro.presentation.MainActivity

/** The screens' graph of the activity hosting this screen. */
fun Controller.getAppComponent(): ScreenComponent = (activity as MainActivity).getAppComponent()

/** The view models and injections of the hosting activity that the screens' graph lacks. */
val Controller.appComponent: ActivityComponent get() = (activity as MainActivity).getActivityComponent()
