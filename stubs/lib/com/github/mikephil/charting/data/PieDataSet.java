// Stand-in for the unserved MPAndroidChart library: only what the product screens call.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices' values and their colours, in the same order. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();

    /** The label would name the set in a legend, which the stand-in does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The stand-in draws no icons on its slices. */
    public void setDrawIcons(boolean drawIcons) {
    }

    /** The stand-in draws no values on its slices. */
    public void setDrawValues(boolean drawValues) {
    }
}
