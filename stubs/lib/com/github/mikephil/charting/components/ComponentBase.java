// Stand-in for the unserved MPAndroidChart library: only what the product screens call.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
