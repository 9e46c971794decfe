// Stand-in for pdfium's document bookmark (outline entry) with its children.
package com.shockwave.pdfium.a_2;

import java.util.ArrayList;
import java.util.List;

public final class a_3 {
    private final List<a_3> children = new ArrayList<>();

    public List<a_3> a() {
        return children;
    }

    public boolean b() {
        return !children.isEmpty();
    }
}
