/*
 * Sets up a two-screen navigation host for user messages, and both screens share one
 * UserMessageViewModel taken from the hosting activity's component. Each screen collects the same
 * uiState, so the details screen shows whatever state the list screen's events produced. Only the
 * list screen forwards UI events and the back callback.
 */
package priveTia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.jalberix.bravaro.presentation.MainActivity

import userMessage.UserMessageDetailsContent
import userMessage.UserMessageListContent
import userMessage.UserMessageViewModel

@Composable
fun PriveTiaGraph(
    navController: NavHostController,
    onNavigateBack: () -> Unit
) {
    // The cast requires this composable to run inside MainActivity, and any other host throws
    // ClassCastException.
    val activity = LocalContext.current as MainActivity
    val appComponent = activity.getActivityComponent()
    // The view model instance comes from the activity's dependency graph
    val userMessageViewModel: UserMessageViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {

            // The factory ignores modelClass and returns the component's instance unchecked.
            // viewModel() stores the result in the enclosing ViewModelStoreOwner, which is outside
            // the NavHost, so both destinations get the same instance.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return appComponent.userMessageViewModel() as T
            }

        }
    )
    // Route strings must match those passed to navController.navigate by the content composables.
    NavHost(
        navController = navController,
        startDestination = "screen_user_message_list"
    ) {
        composable("screen_user_message_list") {
            UserMessageListContent(
                navController,
                userMessageViewModel.uiState.collectAsState().value,
                userMessageViewModel::handleUiEvent,
                onNavigateBack
            )
        }
        composable("screen_user_message_details") {
            UserMessageDetailsContent(
                navController,
                userMessageViewModel.uiState.collectAsState().value
            )
        }
    }
}
