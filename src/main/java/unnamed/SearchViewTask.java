package unnamed;

import androidx.appcompat.widget.SearchView;

/**
 * Runnable where type 0 calls Х on the view. Any other value calls Г(null) only when л is a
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
                this.searchView.Х();
                return;
            default:
                u5e5 suggestionsAdapter = this.searchView.л;
                if (suggestionsAdapter instanceof SuggestionAdapter) {
                    suggestionsAdapter.Г(null);
                    return;
                }
                return;
        }
    }
}
