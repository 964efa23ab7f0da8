/*
 * Declares NWTooltip, an NGLLayer subclass whose methods are all native, so the Java object holds
 * no fields of its own. Several properties come in pairs with a Nonatomic variant: arrow
 * orientation, content size, margin and text. Redrawing is exposed only as redrawNonatomic. The
 * no-argument constructor passes a null NObjectNonExistent to the superclass and then calls ctor0.
 * The other constructor does not call ctor0.
 */
package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NSize;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.GL.NGLLayer;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;

public class NWTooltip extends NGLLayer
{
	
	
	public NWTooltip() {
		super((NObjectNonExistent)null);
		ctor0();
	}

    /**
     * Skips ctor0 and passes the argument unchanged to NGLLayer.
     */
    public NWTooltip(NObjectNonExistent nothing) {
        super(nothing);
    }
    
    
    native private void ctor0();
    native public NObject anchor();
    native public int arrowOrientation();
    native public int arrowOrientationNonatomic();
    native public NWBrush background();
    native public NColor borderColor();
    native public float borderRadius();
    native public float borderThickness();
    native public NSize contentSize();
    /**
     * This overload takes an NString argument, while the no-argument form and contentSizeNonatomic
     * take none.
     */
    native public NSize contentSize(NString text);
    native public NSize contentSizeNonatomic();
    /**
     * The default arrow orientation has a Nonatomic getter, but setDefaultArrowOrientation has no
     * Nonatomic counterpart.
     */
    native public int defaultArrowOrientation();
    native public int defaultArrowOrientationNonatomic();
    native public MWChartSettingsDelegate delegateChartSettings();
    native public void deserializeFromDict(NDictionary d);
    native public NFont font();
    native public NGLMargin margin();
    native public NGLMargin marginNonatomic();
    native public float maxWidth();
    native public float opacity();
    native public NGLMargin padding();
    native public void redrawNonatomic();
    native public void serializeToDict(NMutableDictionary d);
    native public void setAnchor(NObject anchor);
    native public void setArrowOrientation(int arrowOrientation);
    native public void setArrowOrientationNonatomic(int arrowOrientationNonatomic);
    native public void setBackground(NWBrush background);
    native public void setBorderColor(NColor borderColor);
    native public void setBorderRadius(float borderRadius);
    native public void setBorderThickness(float borderThickness);
    native public void setChartSettingsDelegate(MWChartSettingsDelegate delegate);
    native public void setDefaultArrowOrientation(int value);
    native public void setFont(NFont font);
    /**
     * Margin is set from four doubles in left, right, top, bottom order rather than from an
     * NGLMargin, even though margin() and marginNonatomic() return NGLMargin.
     */
    native public void setMarginDouble(double left, double right, double top, double bottom);
    native public void setMaxWidth(float maxWidth);
    native public void setOpacity(float opacity);
    /**
     * Padding uses the same left, right, top, bottom double order, and padding() has no Nonatomic
     * variant.
     */
    native public void setPaddingDouble(double left, double right, double top, double bottom);
    native public void setText(NString text);
    native public void setTextAlignment(int textAlignment);
    native public void setTextColor(NColor textColor);
    native public void setTextNonatomic(NString textNonatomic);
    native public void setTextWrapping(int textWrapping);
    native public void setVisible(boolean visible);
    native public NString text();
    native public int textAlignment();
    native public NColor textColor();
    native public NString textNonatomic();
    native public int textWrapping();
    native public boolean visible();
	


}
