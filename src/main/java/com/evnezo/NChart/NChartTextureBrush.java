/*
 * Wraps an NWTextureBrush, caching the image and background color while reading position straight
 * from the 3D brush as an ordinal. Each setter updates both the cache and the brush, converting
 * bitmaps and colors. Color scaling is a no-op.
 */
package com.evnezo.NChart;

import android.graphics.Bitmap;

import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWTextureBrush;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class NChartTextureBrush extends NChartBrush {

    NChartTexturePosition position;
    private Bitmap image;
    private int backgroundColor;

    // The image and background color fields keep their defaults here rather than being read from
    // the new brush.
    public NChartTextureBrush() {
        super();
        setBrush3D(NWTextureBrush.textureBrush());
    }

    public NChartTextureBrush(Bitmap image) {
		super();
        setBrush3D(NWTextureBrush.textureBrush(NChartTypesConverter.convertBitmap(image)));
        this.image = image;
	}

    // The position is stored as its ordinal, so a null position throws here.
    public NChartTextureBrush(Bitmap image, int backgroundColor, NChartTexturePosition position) {
        super();
        setBrush3D(NWTextureBrush.textureBrush(NChartTypesConverter.convertBitmap(image),
                NChartTypesConverter.convertColor(backgroundColor), position.ordinal()));
        this.image = image;
        this.backgroundColor = backgroundColor;
    }

	// The given brush must be an NWTextureBrush; image and background color are read back from it.
	public NChartTextureBrush(NWBrush in) {
		super();
        setBrush3D(in);
        image = NChartTypesConverter.convertBitmap(((NWTextureBrush)in).bitmap());
        backgroundColor = NChartTypesConverter.convertColor(((NWTextureBrush)in).backgroundColor());
	}
	
	// Only the image is copied, so background color and position come from the single-argument
	// constructor's defaults.
	public NChartBrush copy() {
		return new NChartTextureBrush(getImage());
	}

	@Override
	public void scaleColorRGB(float multR, float multG, float multB) {
		// Not applies for texture brush
	}

	@Override
	public void scaleColorHSV(float multH, float multS, float multV) {
		// Not applies for texture brush
	}

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        ((NWTextureBrush)getBrush3D()).setBitmap(NChartTypesConverter.convertBitmap(image));
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        ((NWTextureBrush)getBrush3D()).setBackgroundColor(NChartTypesConverter.convertColor(backgroundColor));
    }

    public NChartTexturePosition getPosition() {
        // Maps the stored ordinal back by index, which holds only while the enum order matches the
        // 3D brush's numbering.
        return NChartTexturePosition.values()[((NWTextureBrush) getBrush3D()).position()];
    }

    public void setPosition(NChartTexturePosition position) {
        ((NWTextureBrush)getBrush3D()).setPosition(position.ordinal());
    }
}
