/*
 * Static two-way converters between chart-level types and engine or Android types: enum codes,
 * colors, fonts, line-break modes, margins, points, rectangles, sizes, strings and text alignment.
 * Each pair is meant to round-trip. For most int-to-enum decoders, an unknown code falls into the
 * default branch and maps like the first listed case. convertLineBreakMode(int) instead returns
 * null. Null objects become null or 0 in convertBitmap, convertColor(NColor), convertFont(NFont)
 * and convertStringNullProof, while convertFont(NChartFont) substitutes a system font. The margin,
 * point, rect and size converters dereference their argument without a check.
 */
package com.evnezo.NChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.evnezo.NFoundation.NData;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NFoundation.NSize;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;
import com.evnezo.NGraphics.NImageDecoder;

import java.io.IOException;
import java.io.InputStream;

abstract class NChartTypesConverter {
    public NChartTypesConverter() {
    }

    public static int convertAxisPositionCoordType(NChartAxisPositionCoordValue type) {
        // default shares the Custom branch, so any constant not listed encodes as 0.
        switch (type) {
            default:
            case Custom:
                return 0;
            case Minimum:
                return 1;
            case Maximum:
                return 2;
        }
    }

    public static NChartAxisPositionCoordValue convertAxisPositionCoordType(int type) {
        // An unknown code such as 7 falls through default into case 0 and decodes as Custom.
        switch (type) {
            default:
            case 0:
                return NChartAxisPositionCoordValue.Custom;
            case 1:
                return NChartAxisPositionCoordValue.Minimum;
            case 2:
                return NChartAxisPositionCoordValue.Maximum;
        }
    }

    public static Bitmap convertBitmap(NBitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // BitmapFactory.decodeByteArray expects encoded image bytes and returns null when it
        // cannot decode them, so the result can be null even for a non-null NBitmap.
        byte[] imageData = bitmap.pixelData().jByteArray();
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    public static NBitmap convertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return NBitmap.makeGeneric(bitmap);
    }

    /**
     * Each code is a distinct power of two: X to 1, Y to 2, Z to 4, Low to 1024, Close to 2048,
     * Open to 4096, High to 8192.
     */
    public static int convertChartValue(NChartValue value) {
        switch (value) {
            default:
            case X:
                return 1;
            case Y:
                return 2;
            case Z:
                return 4;
            case Low:
                return 1024;
            case High:
                return 8192;
            case Open:
                return 4096;
            case Close:
                return 2048;
        }
    }

    /**
     * Inverse of the encoder above: 8192 decodes to High and 2048 to Close, while an unlisted code
     * such as 3 falls through default into case 1 and gives X.
     */
    public static NChartValue convertChartValue(int value) {
        switch (value) {
            default:
            case 1:
                return NChartValue.X;
            case 2:
                return NChartValue.Y;
            case 4:
                return NChartValue.Z;
            case 1024:
                return NChartValue.Low;
            case 2048:
                return NChartValue.Close;
            case 4096:
                return NChartValue.Open;
            case 8192:
                return NChartValue.High;
        }
    }

    public static int convertColor(NColor color) {
        if (color == null) {
            // A null color becomes 0, which as an ARGB int has alpha 0, so it is fully
            // transparent.
            return 0;
        }
        return Color.argb(color.a(), color.r(), color.g(), color.b());
    }

    public static NColor convertColor(int color) {
        // Splits the ARGB int and passes the channels in RGBA order; for example 0x80FF0000 gives
        // r=255, g=0, b=0, a=128.
        return NColor.colorWithRGBA(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    public static int convertEventPhase(NChartEventPhase phase) {
        switch (phase) {
            default:
            case Began:
                return 0;
            case Changed:
                return 1;
            case Ended:
                return 2;
        }
    }

    public static NChartEventPhase convertEventPhase(int phase) {
        switch (phase) {
            default:
            case 0:
                return NChartEventPhase.Began;
            case 1:
                return NChartEventPhase.Changed;
            case 2:
                return NChartEventPhase.Ended;
        }
    }

    public static NChartFont convertFont(NFont font) {
        if (font == null) {
            return null;
        }
        return new NChartFont(font.name().jString(), font.style(), font.size());
    }

    /**
     * A null font falls back to the size 12 system font; a name lookup that returns null falls
     * back to the system font at the requested size, so a 16-point font with an unknown name still
     * renders at 16. Both cases log a warning.
     */
    public static NFont convertFont(NChartFont chartFont) {
        NFont font;
        if (chartFont == null) {
            Log.w("NChart3D", "bad font specified, falling back to system font.");
            font = NFont.systemFontOfSize(12);
        } else {
            font = NFont.fontWithName(NString.stringWithJString(chartFont.getName()), chartFont.getSize(), chartFont.getStyle());
            if (font == null) {
                Log.w("NChart3D", "bad font specified, falling back to system font.");
                font = NFont.systemFontOfSize(chartFont.getSize());
            }
        }
        return font;
    }

    public static int convertLineBreakMode(NChartLineBreakMode mode) {
        switch (mode) {
            default:
            case None:
                return 0;
            case CharWrap:
                return 1;
            case WordWrap:
                return 2;
            case TruncateHead:
                return 3;
            case TruncateTail:
                return 4;
            case TruncateMiddle:
                return 5;
        }
    }

    /**
     * Codes 6 and 7 also decode to CharWrap and WordWrap, so they come back out of the encoder as
     * 1 and 2; any other unknown code returns null, so callers must handle null.
     */
    public static NChartLineBreakMode convertLineBreakMode(int mode) {
        switch (mode) {
            default:
                return null;
            case 0:
                return NChartLineBreakMode.None;
            case 1:
            case 6:
                return NChartLineBreakMode.CharWrap;
            case 2:
            case 7:
                return NChartLineBreakMode.WordWrap;
            case 3:
                return NChartLineBreakMode.TruncateHead;
            case 4:
                return NChartLineBreakMode.TruncateTail;
            case 5:
                return NChartLineBreakMode.TruncateMiddle;
        }
    }

    public static NChartMargin convertMargin(NGLMargin margin) {
        NChartMargin chartMargin = new NChartMargin();
        // The engine margin's values are narrowed to float by explicit casts; the reverse
        // direction hands the float fields to NGLMargin in left, right, bottom, top order.
        chartMargin.left = (float) margin.left();
        chartMargin.right = (float) margin.right();
        chartMargin.bottom = (float) margin.bottom();
        chartMargin.top = (float) margin.top();
        return chartMargin;
    }

    public static NGLMargin convertMargin(NChartMargin margin) {
        return new NGLMargin(margin.left, margin.right, margin.bottom, margin.top);
    }

    public static PointF convertPoint(NPoint point) {
        return new PointF((float) point.x(), (float) point.y());
    }

    public static NPoint convertPoint(PointF point) {
        return new NPoint((double) point.x, (double) point.y);
    }

    public static RectF convertRect(NRect rect) {
        // NRect holds origin plus size while RectF holds edges, so right and bottom are x + width
        // and y + height; for example x=10, width=30 gives left 10, right 40.
        return new RectF((float) rect.x(), (float) rect.y(), (float) (rect.x() + rect.width()), (float) (rect.y() + rect.height()));
    }

    public static NRect convertRect(RectF rect) {
        // The inverse takes left and top as the origin and RectF's width() and height() as the
        // size.
        return new NRect((double) rect.left, (double) rect.top, (double) rect.width(), (double) rect.height());
    }

    public static PointF convertSize(NSize size) {
        // Sizes travel in a PointF, with x carrying width and y carrying height.
        return new PointF((float) size.width(), (float) size.height());
    }

    public static NSize convertSize(PointF size) {
        return new NSize((double) size.x, (double) size.y);
    }

    public static String convertStringNullProof(NString string) {
        if (string == null) {
            return null;
        }
        return string.jString();
    }

    public static int convertTextAlignment(Paint.Align alignment) {
        // Any alignment other than LEFT or RIGHT, which leaves CENTER, encodes as 2.
        switch (alignment) {
            case LEFT:
                return 0;
            case RIGHT:
                return 1;
            default:
                return 2;
        }
    }

    public static Paint.Align convertTextAlignment(int alignment) {
        // The decoder is total: 0 gives LEFT, 1 gives RIGHT and every other int gives CENTER.
        switch (alignment) {
            case 0:
                return Paint.Align.LEFT;
            case 1:
                return Paint.Align.RIGHT;
            default:
                return Paint.Align.CENTER;
        }
    }

    /**
     * Unlike the other members, this is a private instance method. It reads an asset into a buffer
     * sized by available() using a single read call, wraps the bytes in NData and decodes them
     * into a new bitmap created with format 0. It returns null if the data wrapper is null or an
     * IOException occurs.
     */
    private NBitmap loadImageWithName(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            NData data = NData.dataWithByteArray(buffer);
            if (data == null) {
                return null;
            }
            NBitmap image = NBitmap.bitmapWithFormat(0);
            NImageDecoder.decodeImage(data, image);
            is.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
