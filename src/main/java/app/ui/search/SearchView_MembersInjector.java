/*
 * A static setter that assigns a SearchViewModel to SearchView's field. The private constructor
 * leaves only this method usable.
 */
package app.ui.search;

/** Sets the members of SearchView that the graph injects, in the form of Dagger's generated injectors. */
public final class SearchView_MembersInjector {
  private SearchView_MembersInjector() {}

  public static void injectViewModel(app.ui.search.SearchView instance, app.ui.search.SearchViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
