package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Watches an EditText and passes newly entered text through the TextTransformer **/
public final class TransformTextWatcher implements TextWatcher {
	
	/**
	 * The field that is watched; its edit mode turns the watcher off.
	 */
	public final EditText editText;
	public TextFieldListener selectionWatcher;
	/**
	 * Starts true; while false, text changes are passed through untouched.
	 */
	public boolean enabled;
	
	public TransformTextWatcher(EditText editText) {
		this.editText = editText;
		this.enabled = true;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Edit mode is the layout preview, where no transformation runs.
		if(!editText.isInEditMode() && this.enabled){
			// Skip when there is no transformer yet or the text got shorter
			if(TextTransformer.instance == null || before > count){
				return;	
			}
		
			// Only a Spannable can be transformed in place, so other text types are left as they
			// are.
			if( !( s instanceof Spannable ) ){
				return;
			}	
			
			
			// States 0 and 3 only register a listener. State 1 transforms just the inserted range,
			// e.g. start 5, count 3 covers 5 to 8. Other states do nothing.
			final int trans = TextTransformer.getInstance().getState();
			switch (trans) {
			case 0:
			case 3:
				// One listener per watcher, created on first need and reused after that.
				if (selectionWatcher == null){
					selectionWatcher = new TextFieldListener(editText);
				}
				TextTransformer.getInstance().registerListener(selectionWatcher);
				break;
			case 1:
				Spannable spannable = (Spannable) s;
				TextTransformer.getInstance().transform(spannable, start, (start+count));
				break;
			}
		}
	}	
	

	/** Runs the whole text of the field through the transformer, keeping the selection **/
	public static void refreshText(EditText editText, int trans){
   		// Only state 1 rewrites the text; other states leave the field unchanged.
   		if(trans == 1){
   			// Ensure we have attached
   			if(editText != null && editText.isAttachedToWindow()){
   				final Editable s = editText.getEditableText();
   				// Save the old selection
   		       	int start = Selection.getSelectionStart(s);
   		       	int end = Selection.getSelectionEnd(s);
   		        // The selection read before is put back afterwards. A negative position means none
   		        // and is not restored.
   		        TextTransformer.getInstance().transform(s, 0, s==null?0:s.length());
   		        if(start >=0 && end >= 0){
   		        	// Restore the selection
   		        	Selection.setSelection(s, start, end);
   		        }else if(start >=0){
   		        	// Restore the selection
   		        	Selection.setSelection(s, start);
   		        }else if(end >=0){
   		        	// Restore the selection
   		        	Selection.setSelection(s, end);
   		        }
   			}
   		}
	}
}
