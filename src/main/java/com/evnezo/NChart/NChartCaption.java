package com.evnezo.NChart;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NWidgets.NWCaption;

public class NChartCaption extends NChartLabel {

//region Constructors
    public NChartCaption() {
    }

    public NChartCaption(NObject owner, NChart chart) {
        super(owner, chart);
    }
//endregion

//region Creating Caption internals
    public void createInternals() {
        NWCaption caption = new NWCaption();
        createInternals(caption);
    }
//endregion

//region Getting a Caption's Settings
    public NChartCaptionBlockAlignment getBlockAlignment() {
        // Block alignment is stored as an enum ordinal, and the cast needs the NWCaption made by
        // createInternals. Reordering NChartCaptionBlockAlignment changes the mapping.
        return NChartCaptionBlockAlignment.values()[((NWCaption)object3D).blockAlignment()];
    }
//endregion

//region Setting a Caption's Settings
    public void setBlockAlignment(NChartCaptionBlockAlignment newBlockAlignment) {
        ((NWCaption)object3D).setBlockAlignment(newBlockAlignment.ordinal());
    }
//endregion
}
