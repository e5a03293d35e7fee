// Stand-in for sromku's polygon-contains-point Point (pre-1.0.2 float API).
package com.sromku.polygon;

public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
