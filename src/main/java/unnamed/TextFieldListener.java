package unnamed;

import android.widget.EditText;

/**
 * Waits, for one text field, until the emoji font has loaded, then runs the field's whole text
 * through the TextTransformer.
 */
public final class TextFieldListener {
    public final EditText editText;

    public TextFieldListener(EditText editText) {
        this.editText = editText;
    }

    public final void onLoaded(TextTransformer transformer) {
        editText.post(() -> TransformTextWatcher.refreshText(editText, transformer.getState()));
    }
}
