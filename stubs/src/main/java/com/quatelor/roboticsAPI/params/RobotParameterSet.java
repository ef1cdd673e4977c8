// Stand-in for the Sunrise runtime: the robot's motion parameters read under their keys.
package com.quatelor.roboticsAPI.params;

import java.util.Map;

public class RobotParameterSet extends ParameterSet {
    public static final String CONTROL_MODE_PARAM = "ControlMode";
    public static final String BLENDING_REL_PARAM = "BlendingRel";
    public static final String BLENDING_CART_PARAM = "BlendingCart";
    public static final String BLENDING_ORI_PARAM = "BlendingOri";
    /** Double values. */
    public static final String CART_VELOCITY_PARAM = "CartVelocity";
    public static final String CART_ACCELERATION_PARAM = "CartAcceleration";
    public static final String CART_JERK_PARAM = "CartJerk";
    public static final String ORI_VELOCITY_PARAM = "OrientationVelocity";
    public static final String ORI_ACCELERATION_PARAM = "OrientationAcceleration";
    public static final String ORI_JERK_PARAM = "OrientationJerk";
    public static final String CIRC_ANGLE_PARAM = "CircAngle";
    /** AxisValueParameter values. */
    public static final String JOINT_VELOCITY_PARAM = "JointVelocity";
    public static final String JOINT_ACCELERATION_PARAM = "JointAcceleration";
    public static final String JOINT_JERK_PARAM = "JointJerk";
    /** ValueParameter values of the enums below. */
    public static final String ORI_TYPE_PARAM = "OrientationType";
    public static final String ORI_REFERENCE_SYSTEM_PARAM = "OrientationReferenceSystem";
    public static final String CIRC_AUX_POINT_BEHAVIOR_PARAM = "CircAuxPointBehavior";
    public static final String CIRC_END_POINT_BEHAVIOR_PARAM = "CircEndPointBehavior";

    public enum OrientationType {
        IGNORE, CONSTANT, VARIABLE, ORI_JOINT
    }

    public enum OrientationReferenceSystem {
        PATH, BASE
    }

    public enum CircAuxPointBehavior {
        CONSIDER, IGNORE, INTERPOLATE
    }

    public enum CircEndPointBehavior {
        INTERPOLATE, EXTRAPOLATE
    }

    public static Builder builder(IParameterSet parameters) {
        return new Builder(parameters);
    }

    public boolean hasCartVelocity() {
        return _parameters.containsKey(CART_VELOCITY_PARAM);
    }

    public double getCartVelocity() {
        return (Double) _parameters.get(CART_VELOCITY_PARAM);
    }

    public boolean hasCartAcceleration() {
        return _parameters.containsKey(CART_ACCELERATION_PARAM);
    }

    public double getCartAcceleration() {
        return (Double) _parameters.get(CART_ACCELERATION_PARAM);
    }

    public boolean hasCartJerk() {
        return _parameters.containsKey(CART_JERK_PARAM);
    }

    public double getCartJerk() {
        return (Double) _parameters.get(CART_JERK_PARAM);
    }

    public boolean hasOrientationVelocity() {
        return _parameters.containsKey(ORI_VELOCITY_PARAM);
    }

    public double getOrientationVelocity() {
        return (Double) _parameters.get(ORI_VELOCITY_PARAM);
    }

    public boolean hasOrientationAcceleration() {
        return _parameters.containsKey(ORI_ACCELERATION_PARAM);
    }

    public double getOrientationAcceleration() {
        return (Double) _parameters.get(ORI_ACCELERATION_PARAM);
    }

    public boolean hasOrientationJerk() {
        return _parameters.containsKey(ORI_JERK_PARAM);
    }

    public double getOrientationJerk() {
        return (Double) _parameters.get(ORI_JERK_PARAM);
    }

    public boolean hasAnyJointVelocity() {
        return _parameters.containsKey(JOINT_VELOCITY_PARAM);
    }

    public AxisValueParameter getJointVelocity() {
        return (AxisValueParameter) _parameters.get(JOINT_VELOCITY_PARAM);
    }

    public boolean hasAnyJointAcceleration() {
        return _parameters.containsKey(JOINT_ACCELERATION_PARAM);
    }

    public AxisValueParameter getJointAcceleration() {
        return (AxisValueParameter) _parameters.get(JOINT_ACCELERATION_PARAM);
    }

    public boolean hasAnyJointJerk() {
        return _parameters.containsKey(JOINT_JERK_PARAM);
    }

    public AxisValueParameter getJointJerk() {
        return (AxisValueParameter) _parameters.get(JOINT_JERK_PARAM);
    }

    public boolean hasOrientationType() {
        return _parameters.containsKey(ORI_TYPE_PARAM);
    }

    public ValueParameter<OrientationType> getOrientationType() {
        return optionalParameter(ORI_TYPE_PARAM);
    }

    public boolean hasOrientationReferenceSystem() {
        return _parameters.containsKey(ORI_REFERENCE_SYSTEM_PARAM);
    }

    public ValueParameter<OrientationReferenceSystem> getOrientationReferenceSystem() {
        return optionalParameter(ORI_REFERENCE_SYSTEM_PARAM);
    }

    public boolean hasCircAngleType() {
        return _parameters.containsKey(CIRC_ANGLE_PARAM);
    }

    public double getCircAngleType() {
        return (Double) _parameters.get(CIRC_ANGLE_PARAM);
    }

    public boolean hasCircAuxPointBehavior() {
        return _parameters.containsKey(CIRC_AUX_POINT_BEHAVIOR_PARAM);
    }

    public ValueParameter<CircAuxPointBehavior> getCircAuxPointBehavior() {
        return optionalParameter(CIRC_AUX_POINT_BEHAVIOR_PARAM);
    }

    public boolean hasCircEndPointBehavior() {
        return _parameters.containsKey(CIRC_END_POINT_BEHAVIOR_PARAM);
    }

    public ValueParameter<CircEndPointBehavior> getCircEndPointBehavior() {
        return optionalParameter(CIRC_END_POINT_BEHAVIOR_PARAM);
    }

    public static final class Builder {
        private final RobotParameterSet _result = new RobotParameterSet();

        private Builder(IParameterSet parameters) {
            _result.addAll(parameters);
        }

        /** Takes the parameters of the other set whose keys are not set yet. */
        public Builder addMissingFrom(IParameterSet other) {
            for (Map.Entry<String, Object> entry : other.asMap().entrySet()) {
                _result._parameters.putIfAbsent(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public RobotParameterSet build() {
            return _result;
        }
    }
}
