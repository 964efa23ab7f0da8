/*
 * Wraps an NWScrollLegend and keeps Java copies of its font, text color, background, border color,
 * header and footer labels. It also keeps the Android colors from which the 3D legend draws its
 * scroller handler and scroll bar bitmaps. Generating those bitmaps can return false; a flag is
 * then set and setChart retries the generation. The delegate is held through a WeakReference. The
 * y axis of the frame is flipped between the 3D and Android coordinate systems.
 */
package com.evnezo.NChart;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evnezo.NFoundation.NData;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NGraphics.NImageDecoder;
import com.evnezo.NWidgets.NWScrollLegend;

import java.lang.ref.WeakReference;

public class NChartLegend extends NChartPlaced {

	/*---------------------------------------------------------------------------
	 *
	 * Fields Of NChartLegend
	 *
	 *--------------------------------------------------------------------------*/

	// Immediate backing fields of 3D object

	private NChartFont font;

	private NChartLabel header;
	private NChartLabel footer;

	private int textColor;

	// 3D object

	private NWScrollLegend legend3D;
	/**
	 * Weak, so the legend does not keep its delegate alive; getDelegate returns null if none was
	 * set or the delegate has been collected.
	 */
	private WeakReference<NChartLegendDelegate> delegate;


	/*---------------------------------------------------------------------------
	 *
	 * Android Extension
	 *
	 *--------------------------------------------------------------------------*/
	int handlerNormalColor;
	/**
	 * Android ARGB colors from which the handler (normal and pushed) and scroll bar bitmaps are
	 * generated; setLegend3D gives them defaults.
	 */
	int handlerPushedColor;
	int scrollBarColor;

	/**
	 * Set to true when a bitmap generation call returns false, and only ever set to true here, so
	 * once set, setChart repeats that generation on every later call.
	 */
	boolean m_needsGenHandlerBitmaps;
	boolean m_needsGenScrollBarBitmaps;

	/*---------------------------------------------------------------------------
	 *
	 * Constructors Of NChartLegend
	 *
	 *--------------------------------------------------------------------------*/


	public NChartLegend(NWScrollLegend aLegend, NChart aChart) {
		// setChart runs before legend3D is assigned; this works only because both regeneration
		// flags are still false, so the overridden setChart does not touch the null legend3D.
		super();

		this.setChart(aChart);
		this.setLegend3D(aLegend);
	} // initWithLegend3D

	/*---------------------------------------------------------------------------
	 *
	 * Getters And Setters For NChartLegend
	 *
	 *--------------------------------------------------------------------------*/

    private NBitmap loadBitmapFromData(byte[] data) {
        // Wraps the bytes in NData and decodes them into a new NBitmap created with format 0,
        // which is then returned.
        NData byteBuffer = NData.dataWithByteArray(data);

        NBitmap dBitmap = NBitmap.bitmapWithFormat(0);

        NImageDecoder.decodeImage(byteBuffer, dBitmap);

        return dBitmap;
    }

	public NChartLegendBlockAlignment getBlockAlignment() {
		final int align = this.legend3D.blockAlignment();
		// Maps the 3D code to the enum by ordinal; the enum order must match the 3D codes.
		return NChartLegendBlockAlignment.values()[align];
	} // blockAlignment

	public float getBorderRadius() {
		return this.legend3D.borderRadius();
	}

	public float getBorderThickness() {
		return this.legend3D.borderThickness();
	} // borderThickness

	public int getColumnCount() {
		return (int)this.legend3D.columnCount();
	} // columnCount

	public NChartLegendContentAlignment getContentAlignment() {
		return NChartLegendContentAlignment.values()[this.legend3D.contentAlignment()];
	} //contentAlignment

	public NChartLegendDelegate getDelegate() {
		return (this.delegate != null) ? this.delegate.get() : null;
	} // delegate

	public RectF getFrame() {
        final NRect frame = this.legend3D.frame();
		// The screen height comes through the 3D legend's chart settings and render manager, so
		// those must be set up before the frame is read.
		final double chartHeight = this.legend3D.delegateChartSettings()
                .chartSettingsRenderManager().deviceScreenRect().height();
		double y = frame.y();
		// Flip the y axis: the 3D frame's origin is at the bottom
		y = chartHeight -(y + frame.height());

		// For example, with a screen height of 800 and a 3D frame of y 100 and height 50, y
		// becomes 800 - (100 + 50) = 650 in top-left coordinates.
		return NChartTypesConverter.convertRect(new NRect(frame.x(), y, frame.width(),frame.height()));
	} // frame

	public NChartFont getFont() {
		return this.font;
	}

	public NChartLabel getFooter() {
		return  this.footer;
	}

	public NChartLabel getHeader() {
		return this.header;
	}

	public NChartLegendLabelPosition getLabelPosition() {
		final int pos = this.legend3D.labelPosition();
		return NChartLegendLabelPosition.values()[pos];
	}

	public NWScrollLegend getLegend3D() {
		return this.legend3D;
	} // legend3D

	public NChartLineBreakMode getLineBreakMode() {
		return NChartLineBreakMode.values()[this.legend3D.lineBreakMode()];
	}

	public NChartMargin getMargin() {
		final NChartMargin margin = NChartTypesConverter.convertMargin(this.legend3D.margin());
		return margin;
	} // margin


	public float getMaxSize() {
		return this.legend3D.maxLegendSize();
	} // maxSize

	public float getMinimalEntriesPadding() {
		return this.legend3D.minimalEntriesPadding();
	}


	public float getOpacity() {
		return this.legend3D.opacity();
	}

	public NChartLegendOrientation getOrientation() {
		return NChartLegendOrientation.values()[this.legend3D.orientation()];
	}

	public PointF getOrigin() {
		final PointF origin = NChartTypesConverter.convertPoint(this.legend3D.origin());
		return origin;
	} // origin

	public NChartMargin getPadding() {
		final NChartMargin padding = NChartTypesConverter.convertMargin(this.legend3D.padding());
		return padding;
	} // padding

	public int getScrollBarColor() { return scrollBarColor; }

	public NChartMargin getScrollerPadding() {
		final NChartMargin padding = NChartTypesConverter.convertMargin(this.legend3D.scrollerPadding());
		return padding;
	} // scrollerPadding


	public int getTextColor() {
		return this.textColor;
	}


	public int handlerNormalColor() {
		return this.handlerNormalColor;
	}
	public int handlerPushedColor() {
		return this.handlerPushedColor;
	}
	public boolean isUserInteractionsEnabled() {
		return this.legend3D.userInteractionsEnabled();
	} // userInteractionsEnabled

	public boolean isVisible() {	return this.legend3D.visible();	} // visible


	public void setBackground(NChartBrush background) {
		this.background = background;
		// Caches the wrapper and passes its 3D brush down, or null to clear the background.
		this.legend3D.setBackground((background==null) ? null : background.getBrush3D());
	}


	public void setBlockAlignment(NChartLegendBlockAlignment blockAlignment) {
		this.legend3D.setBlockAlignment(blockAlignment.ordinal());
		// Changing the alignment also regenerates the handler bitmaps from the current handler
		// colors; if that fails, setChart retries it.
		final boolean res = this.legend3D.generateHandlerBitmaps(NChartTypesConverter.convertColor(this.handlerNormalColor), NChartTypesConverter.convertColor(this.handlerPushedColor));
		if (!res) this.m_needsGenHandlerBitmaps = true;
	}


	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		this.legend3D.setBorderColor(NChartTypesConverter.convertColor(borderColor));
	}

	public void setBorderRadius(float borderRadius) {
		this.legend3D.setBorderRadius((float) borderRadius);
	} // setBorderRadius

	public void setBorderThickness(float borderThickness) {
		this.legend3D.setBorderThickness(borderThickness);
	}

	public void setChart(NChart chart) {
		super.setChart(chart);

		// Retries any bitmap generation that failed earlier, now that a chart is attached.
		if (this.m_needsGenHandlerBitmaps)
			this.legend3D.generateHandlerBitmaps(NChartTypesConverter.convertColor(this.handlerNormalColor), NChartTypesConverter.convertColor(this.handlerPushedColor));

		if (this.m_needsGenScrollBarBitmaps)
			this.legend3D.generateScrollBarBitmap(NChartTypesConverter.convertColor(this.scrollBarColor));
	} // Chart


	public void setColumnCount(int columnCount) {
		this.legend3D.setColumnCount(columnCount);
	}


	public void setContentAlignment(NChartLegendContentAlignment align) {
		this.legend3D.setContentAlignment(align.ordinal());
	} //contentAlignment


	public void setDelegate(NChartLegendDelegate delegate) {
		// Even a null delegate is wrapped, and getDelegate then returns null.
		this.delegate = new WeakReference<NChartLegendDelegate>(delegate);
	} // delegate


	public void setFont(NChartFont font) {
		this.font = font;
		this.legend3D.setFont(NChartTypesConverter.convertFont(font));
	}


	public void setFooter(NChartLabel aFooter) {
		// The old footer is detached from the chart and the new one is attached to this legend's
		// chart before its NWLabel, or null, is passed to the 3D legend.
		if (this.footer != null) this.footer.setChart(null);
		this.footer = aFooter;
		if (this.footer != null) this.footer.setChart(this.getChart());
		this.legend3D.setFooter((this.footer != null) ? this.footer.getLabel3D() : null);
	}


	public void setHandlerColors(int normal, int pressed) {
		this.handlerNormalColor = normal;
		this.handlerPushedColor = pressed;
		final boolean res = this.legend3D.generateHandlerBitmaps(NChartTypesConverter.convertColor(this.handlerNormalColor), NChartTypesConverter.convertColor(this.handlerPushedColor));
		// Regenerates the bitmaps from both new colors; a false result defers the work to
		// setChart.
		if (!res) this.m_needsGenHandlerBitmaps = true;
	} // setHandlerColors


	public void setHandlerImages(Bitmap normal, Bitmap  pushed) {
		// Bitmaps are passed down directly without changing the cached handler colors, so a later
		// setHandlerColors or setBlockAlignment regenerates over them.
		this.legend3D.setHandlerBitmaps(NChartTypesConverter.convertBitmap(normal), NChartTypesConverter.convertBitmap(pushed));
	} // setHandlerImages


	public void setHeader(NChartLabel aHeader) {
        // Same sequence as setFooter: detach the old header, attach the new one to this chart,
        // then hand its 3D label, or null, to the legend.
        if (this.header != null) this.header.setChart(null);
		this.header = aHeader;
        if (this.header != null) this.header.setChart(this.getChart());
		this.legend3D.setHeader((this.header != null) ? this.header.getLabel3D() : null);
	} // setHeader


	public void setLabelPosition(NChartLegendLabelPosition labelsPosition) {
		this.legend3D.setLabelPosition(labelsPosition.ordinal());
	} // labelsPosition


	public void setLegend3D(NWScrollLegend legend3D) {
		// Assigned first, because every call below reads or writes the 3D legend.
		this.legend3D = legend3D;

		// Seeds the cached background, border color, font and text color from the 3D legend so the
		// getters match it.
		this.background = NChart.createBrushForBrush3D(legend3D.background());

		this.borderColor = NChartTypesConverter.convertColor(this.legend3D.borderColor());

		this.font = NChartTypesConverter.convertFont(this.legend3D.font());


		this.textColor = NChartTypesConverter.convertColor(this.legend3D.textColor());

        // The scroll bar default goes through its setter so the bitmap is generated now; the
        // handler colors are assigned directly because setBlockAlignment below generates the
        // handler bitmaps from them.
        this.setScrollBarColor(Color.argb(200,166,166,166));
		this.handlerNormalColor = Color.argb(255, 84, 84, 84);
		this.handlerPushedColor = Color.argb(255, 130, 130, 130);

		// Every call to setLegend3D resets the block alignment to Bottom, replacing whatever the
		// 3D legend had.
		this.setBlockAlignment(NChartLegendBlockAlignment.Bottom);
	} // setLegend3D


	public void setLineBreakMode(NChartLineBreakMode lineBreakMode) {
		this.legend3D.setLineBreakMode(lineBreakMode.ordinal());
	} // lineBreakMode


	public void setMargin(NChartMargin margin) {
		// NWScrollLegend takes the sides in the order left, right, bottom, top; a null margin
		// throws NullPointerException.
		this.legend3D.setMarginDouble(margin.left, margin.right, margin.bottom, margin.top);
	} // setMargin


	public void setMaxSize(float maxSize) {
		this.legend3D.setMaxLegendSize((float) maxSize);
	} // maxSize


	public void setMinimalEntriesPadding(float entriesPadding) {
		this.legend3D.setMinimalEntriesPadding(entriesPadding);
	}


	public void setOpacity(float opacity) {
		this.legend3D.setOpacity((float) opacity);
	}


	public void setOrientation(NChartLegendOrientation orientation) {
		this.legend3D.setOrientation(orientation.ordinal());
	}


	public void setOrigin(PointF origin) {
		this.legend3D.setOrigin(NChartTypesConverter.convertPoint(origin));
	} // origin


	public void setPadding(NChartMargin padding) {
		this.legend3D.setPaddingDouble(padding.left, padding.right, padding.bottom, padding.top);
	}


	public void setScrollBarColor(int color) {
		this.scrollBarColor = color;

		// A false result sets the flag so setChart generates the scroll bar bitmap again later.
		final boolean res = this.legend3D.generateScrollBarBitmap(NChartTypesConverter.convertColor(this.scrollBarColor));
		if (!res) this.m_needsGenScrollBarBitmaps = true;
	}


	public void setScrollerPadding(NChartMargin padding) {
		// Unlike setMargin and setPadding, this converts the whole margin object and passes it to
		// the 3D legend.
		this.legend3D.setScrollerPaddingDroid(NChartTypesConverter.convertMargin(padding));
	} // scrollerPadding


	public void setShouldAutodetectColumnCount(boolean shouldAutodetectColumnCount) {
		// Column autodetection is stored as the 3D legend's needsExternalLayout flag, which
		// shouldAutodetectColumnCount reads back.
		this.legend3D.setNeedsExternalLayout(shouldAutodetectColumnCount);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		this.legend3D.setTextColor(NChartTypesConverter.convertColor(textColor));
	}

	public void setUserInteractionsEnabled(boolean userInteractionsEnabled) {
		this.legend3D.setUserInteractionsEnabled(userInteractionsEnabled);
	} // userInteractionsEnabled

	public void setVisible(boolean visible) {
		this.legend3D.setVisible(visible);
	} // visible


	public boolean shouldAutodetectColumnCount() {
		return this.legend3D.needsExternalLayout();
	}
} // NChartLegend
