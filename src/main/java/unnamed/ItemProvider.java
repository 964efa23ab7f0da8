/*
 * Supplies a list of items and creates a new item from a Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemProvider {
	public List getItems();

	public Object createItem(Context context);
}
