// Stand-in for the Sunrise runtime: a node of the frame tree with the transformation to its parent,
// whether that link is static, the load attached at it and redundancy information per robot.
package com.quatelor.geometry;

import com.quatelor.math.geometry.Transformation;
import com.quatelor.math.geometry.XyzAbcTransformation;

import java.util.HashMap;
import java.util.Map;

public class Frame {
    private final String _name;
    private final Frame _parent;
    private final Transformation _transformationFromParent;
    private final boolean _staticToParent;
    private final Map<String, IRedundancyCollection> _redundancyInformation = new HashMap<>();
    private LoadData _loadData;

    /** A root frame. */
    public Frame(String name) {
        this(name, null, XyzAbcTransformation.ofRad(0, 0, 0, 0, 0, 0), true);
    }

    public Frame(String name, Frame parent, Transformation transformationFromParent, boolean staticToParent) {
        _name = name;
        _parent = parent;
        _transformationFromParent = transformationFromParent;
        _staticToParent = staticToParent;
    }

    public Frame getParent() {
        return _parent;
    }

    public boolean isStaticToParent() {
        return _staticToParent;
    }

    Transformation calculateTransformationFromRoot() {
        return _parent == null ? _transformationFromParent
                : _parent.calculateTransformationFromRoot().compose(_transformationFromParent);
    }

    public Transformation calculateTransformationTo(Frame target) {
        return calculateTransformationFromRoot().invert().compose(target.calculateTransformationFromRoot());
    }

    /** @return the chain from this frame to the target, or null when they do not share a root */
    public FrameChain findFrameChainTo(Frame target) {
        return FrameChain.create(this, target);
    }

    public IRedundancyCollection getRedundancyInformation(String robotName) {
        return _redundancyInformation.get(robotName);
    }

    public void setRedundancyInformation(String robotName, IRedundancyCollection redundancy) {
        _redundancyInformation.put(robotName, redundancy);
    }

    public LoadData getLoadData() {
        return _loadData;
    }

    public void setLoadData(LoadData loadData) {
        _loadData = loadData;
    }

    @Override
    public String toString() {
        return _name;
    }
}
