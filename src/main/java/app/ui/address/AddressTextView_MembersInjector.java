/*
 * A holder for one static setter that writes an AddressPresenter straight into the given address
 * view's presenter field; its private constructor stops instances.
 */
package app.ui.address;

/** Sets the members of AddressTextView that the graph injects, in the form of Dagger's generated injectors. */
public final class AddressTextView_MembersInjector {
  private AddressTextView_MembersInjector() {}

  public static void injectPresenter(com.jalberix.bravaro.presentation.support.views.AddressTextView instance, app.ui.address.AddressPresenter presenter) {
    instance.presenter = presenter;
  }
}
