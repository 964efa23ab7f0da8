package unnamed;

import androidx.appcompat.widget.SearchView;

/**
 * Runnable where type 0 calls updateFocusedState on the view. Any other value calls
 * changeCursor(null) only when suggestionsAdapter is a
 * SuggestionAdapter.
 */
public final class SearchViewTask implements Runnable {
    public final int type;
    public final SearchView searchView;

    public SearchViewTask(SearchView searchView, int i) {
        this.type = i;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.searchView.updateFocusedState();
                return;
            default:
                CursorListAdapter suggestionsAdapter = this.searchView.suggestionsAdapter;
                if (suggestionsAdapter instanceof SuggestionAdapter) {
                    suggestionsAdapter.changeCursor(null);
                    return;
                }
                return;
        }
    }
}
