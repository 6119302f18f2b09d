// Stand-in for the unserved MPAndroidChart library: only what the product screens call.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
