package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

import org.soltetec.torque.pid.PIDEditor;
import android.view.View;

/**
 * Shared <code>TextWatcher</code> whose behaviour is selected by <code>kind</code>:
 * <ul>
 * <code>0</code> - the indicator's on-value threshold field in the widget setup
 *       dialog. Non-numeric entries are rejected with a validation error.
 *       <code>target</code> - <code>IndicatorSetup</code>
 * <code>1</code> - a field in the PID editor; refreshes the editor's equation error
 *       after each change.
 *       <code>target</code> - <code>PIDEditor</code>
 * any other value - the query field of a <code>SearchView</code>; updates its
 *       buttons while the text changes.
 *       <code>target</code> - <code>SearchView</code>
 * </ul>
 */
public final class FieldTextWatcher implements TextWatcher {
    public final int   kind;
    public final Object target;

    public FieldTextWatcher(int mode, Object targetObject) {
        this.kind   = mode;
        this.target = targetObject;
    }

    @Override
    public final void afterTextChanged(Editable input) {
        switch (this.kind) {
            case 0: {
                try {
                    IndicatorSetup setup = (IndicatorSetup) this.target;
                    // parseDouble throws on empty, partial or non-numeric text. In that case
                    // threshold keeps its last valid value and the field shows the error.
                    setup.indicator.threshold = Double.parseDouble(input.toString());
                    // Clears an error left by an earlier invalid entry.
                    setup.thresholdEdit.setError(null);
                } catch (Throwable error) {
                    IndicatorSetup setup2 = (IndicatorSetup) this.target;
                    setup2.thresholdEdit.setError("Invalid value");

                }
                break;
            }
            case 1: {
                PIDEditor editor = (PIDEditor) this.target;
                editor.updateEquationError();
            }
            default: break;
        }
    }

    @Override public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Kinds 0 and 1 act only in afterTextChanged; only the remaining kind reacts on each
        // keystroke.
        switch (this.kind) {
            case 0:
            case 1:
                break;
            default: {
                SearchView searchView = (SearchView) this.target;
                boolean empty = TextUtils.isEmpty(searchView.mUserQuery = searchView.mQueryTextView.getText());
                searchView.updateSubmitButton(!empty);
                // one button is shown (8 = GONE, 0 = VISIBLE) only when the flag is set and the query is empty
                boolean buttonEnabled = searchView.mVoiceButtonEnabled;
                int visibility = 8;
                if (buttonEnabled && !searchView.mIconified && empty) {
                    searchView.mGoButton.setVisibility(View.GONE);
                    visibility = 0;
                }
                searchView.mVoiceButton.setVisibility(visibility);
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                if (searchView.mOnQueryChangeListener != null && !TextUtils.equals(s, searchView.mOldQueryText)) {
                    searchView.mOnQueryChangeListener.onQueryTextChange(s.toString());
                }
                searchView.mOldQueryText = s.toString();
                break;
            }
        }
    }
}
