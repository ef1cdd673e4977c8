// Stand-in for the Sunrise runtime: a motion that can be a spline segment, with its type, blending, stop conditions and triggers.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.ArrayList;
import java.util.List;

public abstract class SplineMotion<T> extends AbstractSunriseMotion<T> {
    public enum SplineType {
        LIN, CIRC, SPL, RelativeLIN, RelativeCIRC, RelativeSPL, PTP, PTPHome, CartesianPTP, Spline, SplineJP
    }

    private final SplineType _type;
    private final List<Object> _conditions = new ArrayList<>();
    private final List<Object> _triggers = new ArrayList<>();

    protected SplineMotion(SplineType type) {
        _type = type;
    }

    public SplineType getType() {
        return _type;
    }

    /** @return the segments of a spline; null for a single motion */
    public List<SplineMotion<?>> getMotions() {
        return null;
    }

    public boolean hasBlendingRel() {
        return getParams().optionalParameter(RobotParameterSet.BLENDING_REL_PARAM) != null;
    }

    public boolean hasBlendingCart() {
        return getParams().optionalParameter(RobotParameterSet.BLENDING_CART_PARAM) != null;
    }

    public boolean hasBlendingOri() {
        return getParams().optionalParameter(RobotParameterSet.BLENDING_ORI_PARAM) != null;
    }

    public void addCondition(Object condition) {
        _conditions.add(condition);
    }

    public boolean hasConditions() {
        return !_conditions.isEmpty();
    }

    public void addTrigger(Object trigger) {
        _triggers.add(trigger);
    }

    public boolean hasTrigger() {
        return !_triggers.isEmpty();
    }
}
