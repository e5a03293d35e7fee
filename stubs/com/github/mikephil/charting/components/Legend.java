// Stand-in for MPAndroidChart 2.1.x Legend: the stand-in chart draws no legend; it only keeps the
// switch the app sets.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
