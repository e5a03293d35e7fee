// Stand-in for sromku's polygon-contains-point Polygon (pre-1.0.2 float API): a polygon built vertex
// by vertex, with an even-odd ray-casting point-in-polygon test.
package com.sromku.polygon;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<Point> mVertices;

    private Polygon(List<Point> vertices) {
        mVertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {

        private final List<Point> mVertices = new ArrayList<Point>();

        public Builder addVertex(Point point) {
            mVertices.add(point);
            return this;
        }

        public Polygon build() {
            // Any number of vertices is accepted, none included; the library's build throws when
            // fewer than three were added.
            return new Polygon(new ArrayList<Point>(mVertices));
        }
    }

    /** The sides in vertex order, the last one closing the polygon back to the first vertex. */
    public List<Line> getSides() {
        List<Line> sides = new ArrayList<Line>();
        for (int i = 0; i < mVertices.size(); i++)
            sides.add(new Line(mVertices.get(i), mVertices.get((i + 1) % mVertices.size())));
        return sides;
    }

    /** Whether the point lies inside: a ray from it to the right crosses the sides an odd number of times. */
    public boolean contains(Point point) {
        boolean inside = false;
        for (int i = 0, j = mVertices.size() - 1; i < mVertices.size(); j = i++) {
            Point a = mVertices.get(i);
            Point b = mVertices.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x)
                inside = !inside;
        }
        return inside;
    }
}
