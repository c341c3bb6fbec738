/*
 * Static setters, one for each lateinit field of PhotoPresentation, each assigning its argument
 * directly to the instance. The private constructor leaves only these methods usable. Each field
 * must be set before it is read, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.ui.photo;

/** Sets the members of PhotoPresentation that the graph injects, in the form of Dagger's generated injectors. */
public final class PhotoPresentation_MembersInjector {
  private PhotoPresentation_MembersInjector() {}

  public static void injectViewModel(app.ui.photo.PhotoPresentation instance, app.ui.photo.PhotoViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectLogoutUseCase(app.ui.photo.PhotoPresentation instance, app.usecase.LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }

  public static void injectSessionTimeoutUseCase(app.ui.photo.PhotoPresentation instance, app.usecase.SessionTimeoutUseCase sessionTimeoutUseCase) {
    instance.sessionTimeoutUseCase = sessionTimeoutUseCase;
  }
}
