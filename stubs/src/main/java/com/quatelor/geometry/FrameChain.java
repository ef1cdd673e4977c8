// Stand-in for the Sunrise runtime: the frames from a source up to the common ancestor and down to a target.
package com.quatelor.geometry;

import com.quatelor.math.geometry.Transformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FrameChain {
    private final List<FrameChainElement> _elements;
    private final boolean _static;
    private final Transformation _transformation;

    private FrameChain(List<FrameChainElement> elements, boolean isStatic, Transformation transformation) {
        _elements = elements;
        _static = isStatic;
        _transformation = transformation;
    }

    /**
     * @param target the end of the chain; null for the root of the source's tree
     * @return the chain, or null when source and target do not share a root
     */
    public static FrameChain create(Frame source, Frame target) {
        final List<Frame> up = pathToRoot(source);
        final Frame end = target != null ? target : up.get(up.size() - 1);
        final List<Frame> down = pathToRoot(end);
        Frame common = null;
        for (Frame frame : up) {
            if (down.contains(frame)) {
                common = frame;
                break;
            }
        }
        if (common == null) {
            return null;
        }
        final List<FrameChainElement> elements = new ArrayList<>();
        boolean isStatic = true;
        for (Frame frame : up.subList(0, up.indexOf(common))) {
            elements.add(new FrameChainElement(frame));
            isStatic &= frame.isStaticToParent();
        }
        elements.add(new FrameChainElement(common));
        final List<Frame> descent = new ArrayList<>(down.subList(0, down.indexOf(common)));
        Collections.reverse(descent);
        for (Frame frame : descent) {
            elements.add(new FrameChainElement(frame));
            isStatic &= frame.isStaticToParent();
        }
        return new FrameChain(elements, isStatic, source.calculateTransformationTo(end));
    }

    private static List<Frame> pathToRoot(Frame frame) {
        final List<Frame> path = new ArrayList<>();
        for (Frame current = frame; current != null; current = current.getParent()) {
            path.add(current);
        }
        return path;
    }

    public FrameChainElement getSource() {
        return _elements.get(0);
    }

    public List<FrameChainElement> getElements() {
        return _elements;
    }

    public boolean isStatic() {
        return _static;
    }

    public Transformation getTransformation() {
        return _transformation;
    }
}
