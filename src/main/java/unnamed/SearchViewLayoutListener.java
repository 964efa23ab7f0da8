package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import org.soltetec.torquf.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchViewLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Does nothing until mDropDownAnchor has been laid out wider than one pixel.
        if (this.searchView.mDropDownAnchor.getWidth() > 1) {
            Resources resources = this.searchView.getContext().getResources();
            int paddingLeft = this.searchView.mSearchPlate.getPaddingLeft();
            Rect rect = new Rect();
            boolean isLayoutRtl = ViewCompat.isLayoutRtl(this.searchView);
            int dimensionPixelSize;
            // When mQueryIconShown is set, the drop-down also makes room for the item icon width plus its text
            // padding.
            if (this.searchView.mQueryIconShown) {
                dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
            } else {
                dimensionPixelSize = 0;
            }
            AutoCompleteTextView privateAutoCompleteTextView = this.searchView.mQueryTextView;
            privateAutoCompleteTextView.getDropDownBackground().getPadding(rect);
            // In RTL only the background's left padding shifts the drop-down; in LTR it lines up
            // with mSearchPlate's left padding.
            privateAutoCompleteTextView.setDropDownHorizontalOffset(isLayoutRtl ? -rect.left : paddingLeft - (rect.left + dimensionPixelSize));
            // Example: width 300, background padding 8 each side, icon space 40, padding 16 gives
            // 300+8+8+40-16 = 340.
            privateAutoCompleteTextView.setDropDownWidth((((this.searchView.mDropDownAnchor.getWidth() + rect.left) + rect.right) + dimensionPixelSize) - paddingLeft);
        }
    }
}
