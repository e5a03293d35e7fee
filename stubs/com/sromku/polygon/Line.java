// Stand-in for sromku's polygon-contains-point Line: one side of a polygon.
package com.sromku.polygon;

public class Line {

    private final Point mStart;
    private final Point mEnd;

    public Line(Point start, Point end) {
        mStart = start;
        mEnd = end;
    }

    public Point getStart() {
        return mStart;
    }

    public Point getEnd() {
        return mEnd;
    }
}
