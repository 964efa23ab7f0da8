package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NGraphics.NColor;

/**
 * This class is used to set of discrete brushes and values
 * 
 */
public class NWBrushScale extends NObject {

	/**
	* Creates new  brush scalewith array of values and array of corresponding
	* brushes
	*/
	static public native NWBrushScale brushScale(NArray values,
			NArray brushes);

	/**
	* Creates new  brush scalewith array of values and array of corresponding
	* brushes
	*/
	public NWBrushScale(NArray values, NArray brushes) {
		// values and brushes are paired by position: the brush at index i corresponds to the value
		// at index i. ctor0 receives both arrays after super(null).
		super(null);
		ctor0(values, brushes);
	}

	private native void ctor0(NArray values, NArray brushes);

	public NWBrushScale(NObjectNonExistent ose) {
		super(ose);
	}

	/**
	* Returns brush for specified scale value
	*/
	public native NWBrush brushForValue(NNumber value);

    /**
     * This is the double overload of brushForValue, taking a primitive instead of an NNumber.
     */
    public native NWBrush brushForValue(double value);

    /**
	* Returns array of brushes which corresponds to scale values
	*/
	public native NArray brushes();

    public native NColor colorForValueNoTransition(double value);
    
    public native NArray values();

    public native void setIsGradient(boolean gradient);
    public native boolean isGradient();

	public native void setGradientSharpness(float gradientSharpness);
	public native float gradientSharpness();
    
    public native NColor colorForValueDroid(double value);
}
