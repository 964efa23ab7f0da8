package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** A repository for vertices
*
*/
public class NGLVertexRepo extends NObject {

	/**
	 * Add a new <code>NGLModel</code> to the collection
	 * If a model with the same <code>NGLModel.modelKey</code> already exists, current model will be replaced with the new one.
	 * @param model: <code>NGLModel</code> to add
	 */
	public native void addModel(NGLModel model);

	    /**
	* Get <code>NGLModel</code> with specified <code>NGLModel.modelKey</code>
	* @param modelKey: Key of <code>NGLModel</code> to get
         * @returns:<code>NGLModel</code> with specified <code>modelKey</code>
                    or <code>null</code> if <code>NGLModel</code> was not found
         */
        public native NGLModel modelForKey(NNumber modelKey);

    /**
     * This is the int-key overload of modelForKey, alongside the NNumber and NGLModelKey forms.
     * addModel replaces any model with the same modelKey, so at most one model answers a key.
     */
    public native NGLModel modelForKey(int modelKey);

    /**
	* Get <code>NGLModel</code> with specified <code>NGLModel.modelKey</code>
	* @param modelKey: Key of <code>NGLModel</code> to get
         * @returns:<code>NGLModel</code> with specified <code>modelKey</code>
                    or <code>null</code> if <code>NGLModel</code> was not found
         */
        public native NGLModel modelForKey(NGLModelKey modelKey);


	 /**
	 * Remove all models
	 */
	public native void removeAllModels();

	/** Creates empty vertex repo
	*/
	public NGLVertexRepo() {
		// super must run first. ctor0 then builds the empty native repo described above.
		super(null);
		ctor0();
	}
	private native void ctor0();


	public NGLVertexRepo(NObjectNonExistent ose) {
		super(ose);
	}
}
