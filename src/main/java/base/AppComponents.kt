package base

import app.component.ScreenComponent
import com.bluelinelabs.conductor.Controller
import com.jalberix.bravaro.presentation.MainActivity

/** The screens' graph of the activity hosting this screen. */
fun Controller.getAppComponent(): ScreenComponent = (activity as MainActivity).getAppComponent()
