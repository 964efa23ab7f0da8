/*
 * Wraps an optional TransformationMethod. Text goes through the delegate first, then through
 * TextTransformer over its whole length when the transformer's state is 1. Focus changes pass
 * straight to the delegate.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/** Wrapper for our transformation methods **/
public final class TransformationWrapper implements TransformationMethod{
	
	public final TransformationMethod delegate;
	
	public TransformationWrapper(TransformationMethod delegate){
		this.delegate = delegate;
	}

	@Override
	public final CharSequence getTransformation(final CharSequence s, final View view) {
		// In edit mode the delegate is skipped too, so the layout preview shows the source text.
		if(view.isInEditMode()){
			return s;
		}
		// Execute the delegate if there is one
		final CharSequence localCS;
		if(this.delegate != null){
			 localCS = this.delegate.getTransformation(s, view);
		}else{
			localCS = s;
		}
		
		// Apply our transformations
		if(localCS != null){
			// A null result from the delegate is returned as is, without querying the transformer.
			final int trans = TextTransformer.getInstance().getState();
			if(trans == 1){
				final TextTransformer transformer = TextTransformer.getInstance();
				return transformer.transform(localCS, 0, localCS.length());
			}
		}
		return localCS;
	}

	@Override
	public final void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction, final Rect previouslyFocusedRect) {
		if(this.delegate != null){
			this.delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
		}
	}

}
