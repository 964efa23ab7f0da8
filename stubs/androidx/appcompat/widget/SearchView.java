// Stand-in for androidx's SearchView (androidx.appcompat.widget), which no registry here serves: a
// query field with go, voice and close buttons, built on platform views.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.CursorListAdapter;

/**
 * A search field: the query text (mQueryTextView) in a search plate, a close button that clears
 * it, a go button shown while there is text, and a voice button shown instead while the field is
 * empty, if voice search is enabled. Suggestions drop down under mDropDownAnchor.
 */
public class SearchView extends LinearLayout {

    /** The query field. */
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public SearchAutoComplete(Context context) {
            super(context);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public final SearchAutoComplete mQueryTextView;
    public final LinearLayout mSearchPlate;
    public final LinearLayout mSubmitArea;
    public final ImageView mGoButton;
    public final ImageView mVoiceButton;
    public final ImageView mCloseButton;
    public final View mDropDownAnchor;
    public CharSequence mUserQuery;
    public boolean mQueryIconShown;
    public boolean mVoiceButtonEnabled;
    public boolean mIconified;
    public CursorListAdapter suggestionsAdapter;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;
    public OnQueryTextListener mOnQueryChangeListener;
    public CharSequence mOldQueryText;

    /** Told of each change of the query text. */
    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        mSearchPlate = new LinearLayout(context);
        mQueryTextView = new SearchAutoComplete(context);
        mSearchPlate.addView(mQueryTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCloseButton = new ImageView(context);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mQueryTextView.setText("");
                mQueryTextView.requestFocus();
            }
        });
        mSearchPlate.addView(mCloseButton);
        row.addView(mSearchPlate, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSubmitArea = new LinearLayout(context);
        mGoButton = new ImageView(context);
        mGoButton.setImageResource(android.R.drawable.ic_menu_send);
        mGoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitQuery();
            }
        });
        mSubmitArea.addView(mGoButton);
        mVoiceButton = new ImageView(context);
        mVoiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        mSubmitArea.addView(mVoiceButton);
        row.addView(mSubmitArea);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDropDownAnchor = new View(context);
        addView(mDropDownAnchor, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mDropDownAnchor.setId(View.generateViewId());
        mQueryTextView.setDropDownAnchor(mDropDownAnchor.getId());
        mUserQuery = "";
        updateSubmitButton(false);
        mVoiceButton.setVisibility(GONE);
        updateCloseButton();
        updateSubmitArea();
    }

    /** Shows the go button while there is a query to submit. */
    public void updateSubmitButton(boolean hasText) {
        mGoButton.setVisibility(hasText && !mIconified ? VISIBLE : GONE);
    }

    /** Shows the close button while the field holds text. */
    public void updateCloseButton() {
        mCloseButton.setVisibility(TextUtils.isEmpty(mQueryTextView.getText()) ? GONE : VISIBLE);
    }

    /** Shows the area of the go and voice buttons while either is shown. */
    public void updateSubmitArea() {
        mSubmitArea.setVisibility(mGoButton.getVisibility() == VISIBLE || mVoiceButton.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    /** Marks the search plate as focused while the query field is. */
    public void updateFocusedState() {
        mSearchPlate.setSelected(mQueryTextView.hasFocus());
        invalidate();
    }

    /** A query was submitted: the keyboard goes away and the field gives up focus. */
    public void onSubmitQuery() {
        if (TextUtils.getTrimmedLength(mQueryTextView.getText()) > 0) {
            InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            mQueryTextView.clearFocus();
        }
    }
}
