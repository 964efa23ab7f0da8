/*
 * Wraps a native NWTimeAxis for the chart's public API. Most accessors forward straight to the
 * native axis. Bitmaps, margins, sizes, fonts and colors are converted through
 * NChartTypesConverter, and enums through their ordinals. Tick color, tick title color and font,
 * and the tooltip are also cached here, and their getters return the cached copies, so the caches
 * stay correct only when these values are changed through this class. The constructor seeds the
 * caches from the native axis, while the data source is held weakly and read by
 * timestampsFromDataSource to hand timestamps to the native side.
 */
package com.evnezo.NChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NFoundation.NString;
import com.evnezo.NWidgets.NWTimeAxis;

import java.lang.ref.WeakReference;

public class NChartTimeAxis extends NChartAxis {

    private final NWTimeAxis timeAxis3D;
    /**
     * Held weakly, so the axis does not keep the source alive. The caller must hold its own strong
     * reference, or the source can be collected and the timestamps come back null.
     */
    private WeakReference<NChartTimeAxisDataSource> dataSource;
    /**
     * Android color int as last set here or read at construction; the native axis holds its own
     * converted copy.
     */
    private int tickColor;
    private int tickTitlesColor;
    private NChartFont tickTitlesFont;
    private NChartTimeAxisTooltip tooltip;

    public NChartTimeAxis(NWTimeAxis timeAxis3D, NChart chart){
        this.timeAxis3D = timeAxis3D;
        setChart(chart);
        // Step-by-step timeline playback is switched off on the native axis at construction.
        timeAxis3D.setPlayTimelineStepByStep(false);
        this.tickTitlesFont = NChartTypesConverter.convertFont(timeAxis3D.font());
        this.tickTitlesColor = NChartTypesConverter.convertColor(timeAxis3D.labelsColor());
        this.tickColor = NChartTypesConverter.convertColor(timeAxis3D.tickColor());
    }

    public float getAnimationTime(){
        return this.timeAxis3D.animationTime();
    }

    public int getCurrentIndex(){
        return this.timeAxis3D.currentIndex();
    }

    public NChartTimeAxisDataSource getDataSource(){
        return this.dataSource == null ? null : this.dataSource.get();
    }

    public RectF getFrame(){
        NRect frame3D = this.timeAxis3D.frame();
        // Height of the device screen rect, taken from the render manager reached through the
        // native axis's chart settings delegate.
        double height = this.timeAxis3D.delegateChartSettings().chartSettingsRenderManager().deviceScreenRect().height();
        // Flips the vertical origin against the screen height: the new y is the height minus the
        // frame's far edge. E.g. height 1000, y 100 and frame height 50 give y 850; x, width and
        // height are unchanged.
        NRect frame1 = new NRect(frame3D.x(), height - (frame3D.y()+frame3D.height()), frame3D.width(), frame3D.height());
        return NChartTypesConverter.convertRect(frame1);
    }

    public NChartMargin getMargin(){
        return NChartTypesConverter.convertMargin(this.timeAxis3D.margin());
    }

    public float getMinTickSpacing(){
        return this.timeAxis3D.minTickSpacing();
    }

    public NChartMargin getPadding(){
        return NChartTypesConverter.convertMargin(this.timeAxis3D.padding());
    }

    public int getTickColor(){
        return this.tickColor;
    }

    public float getTickOffset(){
        return this.timeAxis3D.tickOffset();
    }

    public NChartTimeAxisTickShape getTickShape(){
        // The native int is used as an index into the enum, so the native numbering must match the
        // enum order; an out-of-range value throws ArrayIndexOutOfBoundsException.
        return NChartTimeAxisTickShape.values()[this.timeAxis3D.tickShape()];
    }

    public PointF getTickSize(){
        return NChartTypesConverter.convertSize(this.timeAxis3D.tickSize());
    }

    public int getTickTitlesColor(){
        return this.tickTitlesColor;
    }

    public NChartFont getTickTitlesFont() {
        return tickTitlesFont;
    }

    public NChartTimeAxisLabelsLayout getTickTitlesLayout(){
        return NChartTimeAxisLabelsLayout.values()[this.timeAxis3D.labelsLayout()];
    }

    public float getTickTitlesOffset(){
        return this.timeAxis3D.labelsOffset();
    }

    public NChartTimeAxisLabelsPosition getTickTitlesPosition(){
        return NChartTimeAxisLabelsPosition.values()[this.timeAxis3D.labelsPosition()];
    }

    public NChartTimeAxisTooltip getTooltip(){
        return this.tooltip;
    }

    public void goToFirstTick(){
        this.timeAxis3D.goToFirstTick();
    }

    public void goToLastTick(){
        this.timeAxis3D.goToLastTick();
    }

    public void goToNextTick(){
        this.timeAxis3D.goToNextTick();
    }

    public void goToPreviousTick(){
        this.timeAxis3D.goToPreviousTick();
    }

    public boolean isAutohideTooltip(){
        return this.timeAxis3D.autohideTooltip();
    }

    @Override
    public boolean isVisible(){
        return this.timeAxis3D.visible();
    }

    public void play(){
        this.timeAxis3D.startPlaying();
    }

    public void setAnimationTime(float time){
        this.timeAxis3D.setAnimationTime(time);
    }

    public void setAutohideTooltip(boolean autohideTooltip){
        this.timeAxis3D.setAutohideTooltip(autohideTooltip);
    }

    public void setBeginButtonStateImages(Bitmap normal, Bitmap pressed){
        this.timeAxis3D.setBeginButtonBitmaps(NChartTypesConverter.convertBitmap(normal), NChartTypesConverter.convertBitmap(pressed));
    }

    public void setCurrentIndex(int currentIndex){
        this.timeAxis3D.setCurrentIndex(currentIndex);
    }

    public void setDataSource(NChartTimeAxisDataSource dataSource){
        // A new weak reference replaces the old one; passing null makes getDataSource return null.
        this.dataSource = new WeakReference<NChartTimeAxisDataSource>(dataSource);
    }

    public void setEndButtonStateImages(Bitmap normal, Bitmap pressed){
        this.timeAxis3D.setEndButtonBitmaps(NChartTypesConverter.convertBitmap(normal), NChartTypesConverter.convertBitmap(pressed));
    }

    public void setHandlerImage(Context context, int resourceId){
        // BitmapFactory.decodeResource returns null when the resource can't be decoded, and that
        // null is passed on unchanged.
        this.setHandlerImage(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public void setHandlerImage(Bitmap image){
        this.timeAxis3D.setHandlerBitmap(NChartTypesConverter.convertBitmap(image));
    }

    public void setImages(Bitmap beginNormal, Bitmap beginPressed, Bitmap endNormal, Bitmap endPressed, Bitmap playNormal, Bitmap playPressed, Bitmap pauseNormal, Bitmap pausePressed, Bitmap handlerImage, Bitmap barImage){
        // Bitmaps are passed as begin, end, play and pause pairs of normal then pressed, followed
        // by the handler and bar images.
        this.timeAxis3D.setBitmaps(NChartTypesConverter.convertBitmap(beginNormal), NChartTypesConverter.convertBitmap(beginPressed), NChartTypesConverter.convertBitmap(endNormal), NChartTypesConverter.convertBitmap(endPressed), NChartTypesConverter.convertBitmap(playNormal), NChartTypesConverter.convertBitmap(playPressed), NChartTypesConverter.convertBitmap(pauseNormal), NChartTypesConverter.convertBitmap(pausePressed), NChartTypesConverter.convertBitmap(handlerImage), NChartTypesConverter.convertBitmap(barImage));
    }

    public void setMargin(NChartMargin margin){
        // The native setter takes left, right, bottom, top, not the usual top-first order.
        this.timeAxis3D.setMarginDouble(margin.left, margin.right, margin.bottom, margin.top);
    }

    public void setMinTickSpacing(float minTickSpacing){
        this.timeAxis3D.setMinTickSpacing(minTickSpacing);
    }

    public void setPadding(NChartMargin padding){
        this.timeAxis3D.setPaddingDouble(padding.left, padding.right, padding.bottom, padding.top);
    }

    public void setPauseButtonStateImages(Context context, int normalResId, int pressedResId){
        this.setPauseButtonStateImages(BitmapFactory.decodeResource(context.getResources(), normalResId), BitmapFactory.decodeResource(context.getResources(), pressedResId));
    }

    public void setPauseButtonStateImages(Bitmap normal, Bitmap pressed){
        this.timeAxis3D.setPauseButtonBitmaps(NChartTypesConverter.convertBitmap(normal), NChartTypesConverter.convertBitmap(pressed));
    }

    public void setPlayButtonStateImages(Context context, int normalResId, int pressedResId){
        this.setPlayButtonStateImages(BitmapFactory.decodeResource(context.getResources(), normalResId), BitmapFactory.decodeResource(context.getResources(), pressedResId));
    }

    public void setPlayButtonStateImages(Bitmap normal, Bitmap pressed){
        this.timeAxis3D.setPlayButtonBitmaps(NChartTypesConverter.convertBitmap(normal), NChartTypesConverter.convertBitmap(pressed));
    }

    public void setSliderImage(Context context, int resourceId, float imageWidth, float imageHeight){
        this.setSliderImage(BitmapFactory.decodeResource(context.getResources(), resourceId), imageWidth, imageHeight);
    }

    public void setSliderImage(Bitmap image, float imageWidth, float imageHeight){
        // Each texture coordinate limit is the wanted size over the bitmap's pixel size, e.g. a
        // width of 64 on a 128-pixel bitmap gives 0.5. Each limit is passed twice.
        float maxS = imageWidth / image.getWidth();
        float maxT = imageHeight / image.getHeight();
        this.timeAxis3D.setBarBitmapWithTexCoord(NChartTypesConverter.convertBitmap(image), maxS, maxS, maxT, maxT);
    }

    public void setTickColor(int tickColor){
        // The cache is updated before the native axis, so getTickColor returns the value just set.
        this.tickColor = tickColor;
        this.timeAxis3D.setTickColor(NChartTypesConverter.convertColor(tickColor));
    }

    public void setTickOffset(float tickOffset){
        this.timeAxis3D.setTickOffset(tickOffset);
    }

    public void setTickShape(NChartTimeAxisTickShape tickShape){
        // The ordinal is sent as the native value, so the enum order defines the mapping.
        this.timeAxis3D.setTickShape(tickShape.ordinal());
    }

    public void setTickSize(PointF tickSize){
        this.timeAxis3D.setTickSize(NChartTypesConverter.convertSize(tickSize));
    }

    public void setTickTitlesColor(int tickTitlesColor){
        this.tickTitlesColor = tickTitlesColor;
        this.timeAxis3D.setLabelsColor(NChartTypesConverter.convertColor(tickTitlesColor));
    }

    public void setTickTitlesFont(NChartFont tickTitlesFont) {
        this.tickTitlesFont = tickTitlesFont;
        this.timeAxis3D.setFont(NChartTypesConverter.convertFont(tickTitlesFont));
    }

    public void setTickTitlesLayout(NChartTimeAxisLabelsLayout tickTitlesLayout){
        this.timeAxis3D.setLabelsLayout(tickTitlesLayout.ordinal());
    }

    public void setTickTitlesOffset(float tickTitlesOffset){
        this.timeAxis3D.setLabelsOffset(tickTitlesOffset);
    }

    public void setTickTitlesPosition(NChartTimeAxisLabelsPosition tickTitlesPosition){
        this.timeAxis3D.setLabelsPosition(tickTitlesPosition.ordinal());
    }

    public void setTooltip(NChartTimeAxisTooltip tooltip){
        this.tooltip = tooltip;
        // Null clears the native tooltip; otherwise the wrapper's native tooltip object is handed
        // to the axis.
        this.timeAxis3D.setTooltip(tooltip == null ? null : tooltip.getTooltip3D());
    }

    @Override
    public void setVisible(boolean visible){
        this.timeAxis3D.setVisible(visible);
    }

    public void stop(){
        this.timeAxis3D.stopPlaying();
    }

    public NArray timestampsFromDataSource(){
        String[] timestamps = null;
        // Null is returned when there is no source, the source was collected, or it yields null or
        // an empty array.
        if (this.dataSource != null && this.dataSource.get() != null)
            timestamps = this.dataSource.get().timestamps(NChartTimeAxis.this);
        if (timestamps == null || timestamps.length == 0)
            return null;

        NMutableArray timestampsStr = NMutableArray.mutableArray();
        // Each Java string is wrapped as an NString, keeping the source's order.
        for (String aTimestamp : timestamps) {
            timestampsStr.addObject(NString.stringWithJString(aTimestamp));
        }

        return timestampsStr;
    }
}
