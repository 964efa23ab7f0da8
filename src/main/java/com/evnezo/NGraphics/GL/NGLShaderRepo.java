package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** A repository for shader effects
*
*/
public class NGLShaderRepo extends NObject {

	 /**
	 * Add a new <code>NGLEffect</code> to the repo
	 * If effect with the same effectKey then <code>NGLEffect.effectKey</code> already exists, current effect will be replaced with the new one.
	 * @param effect <code>NGLEffect</code> to add
	 */
	public native void addEffect(NGLEffect effect);

	/**
	 * Get <code>NGLEffect</code> with specified <code>effectKey</code>
	 * @param effectKey: Key of <code>NGLEffect</code> to get
	 * @returns:<code>NGLEffect</code> with specified <code>effectKey</code> or <code>null</code> if <code>NGLEffect</code> was not found
	 */
	public native NGLEffect effectForKey(NNumber effectKey);

    /**
     * This is the int-key overload of effectForKey, next to the NNumber and NGLEffectKey forms.
     * addEffect replaces an effect with the same key, so a key finds the latest one added.
     */
    public native NGLEffect effectForKey(int effectKey);

    /**
	 * Get <code>NGLEffect</code> with specified <code>effectKey</code>
	 * @param effectKey: Key of <code>NGLEffect</code> to get
	 * @returns:<code>NGLEffect</code> with specified <code>effectKey</code> or <code>null</code> if <code>NGLEffect</code> was not found
	 */
	public native NGLEffect effectForKey(NGLEffectKey effectKey);

	 /**
	 * Remove all effects
	 */
	public native void removeAllEffects();

	/**
	* Initialize new empty effects repo
	*/
	public NGLShaderRepo() {
		// Java requires super to run first. ctor0 then sets up the empty native repo.
		super(null);
		ctor0();
	}

	private native void ctor0();

	public NGLShaderRepo(NObjectNonExistent ose) {
		super(ose);
	}

}
