package com.quatelor.serialkinematics.sunrise;

import com.quatelor.device.common.JointPosition;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.FrameChain;
import com.quatelor.geometry.IRedundancyCollection;
import com.quatelor.geometry.PhysicalObjectUtils;
import com.quatelor.geometry.SerialKinematics;
import com.quatelor.math.geometry.ITransformation;
import com.quatelor.math.geometry.Rotation;
import com.quatelor.math.geometry.Transformation;
import com.quatelor.math.geometry.Vector3D;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBufferWriter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.TypeIdentifier;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.IHomePosition;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;
import com.quatelor.roboticsAPI.deviceModel.LBRAlphaRedundancy;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.StatusTurnRedundancy;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.motionModel.AbsoluteSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.CIRC;
import com.quatelor.roboticsAPI.motionModel.CartesianPTP;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.motionModel.RedundancyParam;
import com.quatelor.roboticsAPI.motionModel.RelativeCIRC;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotion.SplineType;
import com.quatelor.roboticsAPI.motionModel.SplineMotionJP;
import com.quatelor.roboticsAPI.motionModel.SplineProfileOptions;
import com.quatelor.roboticsAPI.params.BlendingCartParameter;
import com.quatelor.roboticsAPI.params.BlendingOriParameter;
import com.quatelor.roboticsAPI.params.BlendingRelParameter;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to transmit all spline data.
 */
public class SplineData extends SerializableType {

  private static final Logger LOG = LoggerFactory.getLogger(SplineData.class);

  /**
   * initial motions buffer size. Doubled whenever the buffer turns out to be too small
   */
  private static final int INITIAL_MOTION_BUFFER_SIZE = 12 * 1024;

  private static final String UNKNOWN_ENUM_ERROR = "Unknown enum value";

  /**
   * translation of {@link SplineMotion} shape informations
   */
  private static enum SplineShapeType {
    /** Profile set */
    HAS_PROFILE(1),
    /** tpSPLINE */
    SPL_TYPE(2),
    /** tpLIN */
    LIN_TYPE(4),
    /** tpCIRC */
    CIRC_TYPE(8),
    /** tpPTP */
    PTP_TYPE(16),
    /** set relative */
    IS_REL_POSITION(32),
    /** set relative base */
    IS_REL_BASE_POSITION(64),
    /** tpPTP cartesian */
    CART_PTP_TYPE(128);

    private final int _value;

    private SplineShapeType(int value) {
      _value = value;
    }

    public int toInt() {
      return _value;
    }
  }

  /** spline whose data should be translated */
  private final SplineMotion<?> _spline;

  /** information for execution */
  private final SunriseMappingToken _info;

  /** robot used for {@link #_spline} */
  private final SerialKinematics _robot;

  /** all {@link SplineMotion spline motions} translated to bytes */
  private FastByteBuffer _motionsBuffer;

  /** number of valid bytes in {@link #_motionsBuffer} */
  private int _motionsBufferLength;

  /** default {@link IParameterSet parameters}, which should be set */
  private final ParameterSet _commandParams;

  /** relative blending of command */
  private final double _blendRelative;

  /** absolute cartesian blending of command */
  private final double _blendCartAbsolute;

  /** absolute orientation blending of command */
  private final double _blendOriAbsolute;

  /** Number of Robot Joints */
  private int _currentRobotJoints;

  /** Number of External Joints */
  private final int _extAxisCount;

  /** Tool offset */
  private final double[] _toolOffset;

  /** Spline base --> not in use --> not set --> all are 0.0 */
  private final double[] _splineBase;

  /** interpolation mode of command */
  private final int _ipoMode;

  /** Load data of command */
  private final double[] _loadData;

  /** cartdata passed in profile */
  private double[] _cartParamInProfile;

  /** oridata passed in profile */
  private double[] _oriParamInProfile;

  /** Joint values for all robot joints with velocity, acceleration and jerk set */
  private double[] _jointValuesAllCurrentRobotJointsVelAccJerk;

  /** Joint velocity for all joints - used for PTP return */
  private double[] _jointVelForReturn;

  /** type of orientation interpolation */
  private int _oriType;

  /** type of referencesystem for orientation interpolation */
  private int _oriRefSystem;

  /** Bitfield to define which profiles are given */
  private int _validityMask;

  /** SplineData default initial value */
  private static final int DEFAULT_INIT = -1;

  /** the joint device being used for motion */
  private final IJointDevice _jointDevice;

  /**
   * specific {@link Frame} as task frame for all motions
   */
  private Frame _taskFrame;

  /**
   * Position and orientation of the target {@link Frame} of a spline segment seen by the task {@link Frame}
   */
  private FrameChain _taskToTargetFrame;

  private boolean _taskFrameIsWorld;

  /**
   * Creates the translation {@link SplineData} of the given {@link SplineMotion motions}.
   * 
   * @param spline
   *          , the {@link SplineMotion} that will be translated
   * @param info
   *          , the {@link SunriseMappingToken} this data is send for
   * @param robot
   *          , the robot instance the spline should be executed on
   * @param commandParams
   *          , the command parameters
   */
  public SplineData(SplineMotion<?> spline, SunriseMappingToken info, SerialKinematics robot,
      ParameterSet commandParams, Frame taskFrame, boolean taskFrameIsWorld) {
    _spline = spline;
    _info = info;

    _robot = robot;
    _jointDevice = _robot.getCapability(IJointDevice.class);
    _commandParams = commandParams;
    if (taskFrame == null) {
      throw new IllegalArgumentException("TaskFrame must not be null");
    }
    _taskFrame = taskFrame;
    _taskFrameIsWorld = taskFrameIsWorld;

    // command parameters, but shaped to possible parameters during execution
    ExecutionMode mode = info.getExecutionMode();
    BlendingRelParameter blending =
        _commandParams.optionalParameter(RobotParameterSet.BLENDING_REL_PARAM);
    BlendingCartParameter blendCart =
        _commandParams.optionalParameter(RobotParameterSet.BLENDING_CART_PARAM);
    BlendingOriParameter blendOri =
        _commandParams.optionalParameter(RobotParameterSet.BLENDING_ORI_PARAM);

    if (mode != null && mode == ExecutionMode.STEP) {
      // no blending in step mode!
      blending = null;
      blendCart = null;
      blendOri = null;
    }

    _blendRelative = blending == null ? 0 : blending.doubleValue();
    _blendCartAbsolute = blendCart == null ? 0 : blendCart.doubleValue();
    _blendOriAbsolute = blendOri == null ? 0 : blendOri.doubleValue();

    _currentRobotJoints = _jointDevice.getJointCount();

    // currently are NO external Axis moved
    _extAxisCount = 0;

    // currently not supported for SPLINE
    _ipoMode = 0;

    // translate tool offset
    _toolOffset =
        SunriseConversionUtils.toArrayRad(SPRUtilities.getToolOffset(_robot,
            info.getDefaultMotionFrame()));

    // spline base is not used, all values stay 0.0
    _splineBase = new double[6];

    // load data on the flange
    _loadData = SunriseConversionUtils.toArrayRad(PhysicalObjectUtils
        .calculateLoadDataOnFrame(robot.getFlange()));

    writeSplineMotionsDataToBuffer(INITIAL_MOTION_BUFFER_SIZE);

  }

  /**
   * Serialize spline motions into buffer. Retries with a doubled buffer size if the buffer is too small.
   */
  private void writeSplineMotionsDataToBuffer(int initialSize) {
    try {
      _motionsBuffer = FastByteBuffer.allocate(initialSize);

      final FastByteBufferWriter writer = new FastByteBufferWriter(_motionsBuffer, 0);

      // convert general profile information from commandParams to velocities etc.
      buildProfile(_commandParams, _spline);

      fillHeader(writer);

      // Profile for first spline
      fillProfile(writer);

      fillSplineMotions(writer, _spline.getMotions());
      _motionsBufferLength = writer.getCurrentWriteOffset();

      _motionsBuffer.seek(0);
    } catch (ArrayIndexOutOfBoundsException ex) {
      LOG.warn("Spline motions data buffer too small", ex);
      writeSplineMotionsDataToBuffer(initialSize * 2);
    }
  }

  /**
   * Copies the CartProfile Values of a spline (getter)
   * 
   * @return a copy of the cartesian profile values, or an empty array if none are set
   */
  public final double[] getCartProfile() {
    if (_cartParamInProfile == null) {
      return new double[0];
    }
    return _cartParamInProfile.clone();
  }

  /**
   * Returns an array with the size passed, filled with {@link #DEFAULT_INIT}.
   * 
   * @param numberOfElements
   *          , the size of the array
   * 
   * @return double[], the filled array
   */
  private double[] getDefaultInitArray(int numberOfElements) {
    final double[] initialArray = new double[numberOfElements];
    for (int i = 0; i < initialArray.length; i++) {
      initialArray[i] = DEFAULT_INIT;
    }
    return initialArray;
  }

  /**
   * This function takes the profile values of a command e.g. (MotionCommand::moveLIN) and sets the cart velocity,
   * acceleration etc.
   * 
   * @param commandParams
   *          , the {@link ParameterSet} the command is called with
   * @param motion
   *          , the {@link SplineMotion} that will be executed
   */
  private void buildProfile(ParameterSet commandParams, SplineMotion<?> motion) {
    final IParameterSet splineParams = motion.getParams();
    final RobotParameterSet params =
        RobotParameterSet.builder(splineParams).addMissingFrom(commandParams).build();

    _validityMask = 0;

    if (!params.isEmpty()) {
      _cartParamInProfile = getDefaultInitArray(3);
      _oriParamInProfile = getDefaultInitArray(3);
      _jointValuesAllCurrentRobotJointsVelAccJerk = getDefaultInitArray(3 * _currentRobotJoints);
      _jointVelForReturn = getDefaultInitArray(_currentRobotJoints);

      _oriType = DEFAULT_INIT;
      _oriRefSystem = DEFAULT_INIT;

      checkAndSetCartesianVelocityRelatedSettings(params);

      // ORI data
      if (params.hasOrientationVelocity()) {
        _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_VEL.toInt();
        _oriParamInProfile[0] = params.getOrientationVelocity();
      }
      if (params.hasOrientationAcceleration()) {
        _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_ACC.toInt();
        _oriParamInProfile[1] = params.getOrientationAcceleration();
      }
      if (params.hasOrientationJerk()) {
        _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_JERK.toInt();
        _oriParamInProfile[2] = params.getOrientationJerk();
      }

      checkAndSetJointRelatedSettings(params);

      // Orientation type
      if (params.hasOrientationType()) {
        setOrientationTypeRelatedSettings(params);
      }

      // Orientation reference system
      if (params.hasOrientationReferenceSystem()) {
        _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_REF_SYSTEM_BASE.toInt();
        switch (params.getOrientationReferenceSystem().value()) {
          case PATH:
            _oriRefSystem = 0;
            break;
          case BASE:
            _oriRefSystem = 1;
            break;
          default:
            throw new AssertionError(UNKNOWN_ENUM_ERROR);
        }
      }
    }
  }

  /**
   * Sets the correct parameter for orientation type.
   * 
   * @param params
   *          parameter set with the command parameters.
   */
  private void setOrientationTypeRelatedSettings(RobotParameterSet params) throws AssertionError {
    _validityMask |= SplineProfileOptions.SPL_PROFILE_ORI_TYPE.toInt();
    switch (params.getOrientationType().value()) {
      case IGNORE:
        _oriType = 0;
        break;
      case CONSTANT:
        _oriType = 1;
        break;
      case VARIABLE:
        _oriType = 2;
        break;
      case ORI_JOINT:
        _oriType = 3;
        break;
      default:
        throw new AssertionError(UNKNOWN_ENUM_ERROR);
    }
  }

  /**
   * Checks if cartesian velocity, acceleration or jerk is set by the command parameters. If value was set, it will be
   * written in the correct cartesian variable.
   * 
   * @param params
   *          parameter set with the command parameters.
   */
  private void checkAndSetCartesianVelocityRelatedSettings(RobotParameterSet params) {
    // CART data
    if (params.hasCartVelocity()) {
      _validityMask |= SplineProfileOptions.SPL_PROFILE_CART_VEL.toInt();
      _cartParamInProfile[0] = params.getCartVelocity();
    }
    if (params.hasCartAcceleration()) {
      _validityMask |= SplineProfileOptions.SPL_PROFILE_CART_ACC.toInt();
      _cartParamInProfile[1] = params.getCartAcceleration();
    }
    if (params.hasCartJerk()) {
      _validityMask |= SplineProfileOptions.SPL_PROFILE_CART_JERK.toInt();
      _cartParamInProfile[2] = params.getCartJerk();
    }
  }

  /**
   * Checks if joint velocity, acceleration or jerk is set by the command parameters. If value was set, it will be
   * written in the correct joint array.
   * 
   * @param params
   *          parameter set with the command parameters.
   */
  private void checkAndSetJointRelatedSettings(RobotParameterSet params) {
    // JOINT data
    if (params.hasAnyJointVelocity()) {
      setJointVelocityRelatedSettings(params);
    }
    if (params.hasAnyJointAcceleration()) {
      setJointAccelerationRelatedSettings(params);
    }
    if (params.hasAnyJointJerk()) {
      setJointJerkRelatedSettings(params);
    }
  }

  /**
   * Sets joint velocity related setting for all axis.
   * 
   * @param params
   *          parameter set with the command parameters.
   */
  private void setJointVelocityRelatedSettings(RobotParameterSet params) {

    int axisValueindexCounter = 0;

    for (int i = 0; i < _currentRobotJoints; i++) {
      if (params.getJointVelocity().isAxisValueSet(i)) {
        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] =
            params.getJointVelocity().getAxisValue(i);
        _jointVelForReturn[i] = params.getJointVelocity().getAxisValue(i);
      } else {
        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = DEFAULT_INIT;
      }
      axisValueindexCounter++;
    }
    _validityMask |= SplineProfileOptions.SPL_PROFILE_ROB_VEL.toInt();
  }

  /**
   * Sets joint acceleration related setting for all axis.
   * 
   * @param params
   *          parameter set with the command parameters.
   */
  private void setJointAccelerationRelatedSettings(RobotParameterSet params) {

    int axisValueindexCounter = _currentRobotJoints;

    for (int i = 0; i < _currentRobotJoints; i++) {
      if (params.getJointAcceleration().isAxisValueSet(i)) {
        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] =
            params.getJointAcceleration().getAxisValue(i);
      } else {
        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = DEFAULT_INIT;
      }
      axisValueindexCounter++;
    }
    _validityMask |= SplineProfileOptions.SPL_PROFILE_ROB_ACC.toInt();
  }

  /**
   * Sets joint jerk related setting for all axis.
   * 
   * @param params
   *          parameter set with the command parameters.
   */
  private void setJointJerkRelatedSettings(RobotParameterSet params) {

    int axisValueindexCounter = _currentRobotJoints * 2;

    for (int i = 0; i < _currentRobotJoints; i++) {
      if (params.getJointJerk().isAxisValueSet(i)) {
        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] =
            params.getJointJerk().getAxisValue(i);
      } else {
        _jointValuesAllCurrentRobotJointsVelAccJerk[axisValueindexCounter] = DEFAULT_INIT;
      }
      axisValueindexCounter++;
    }
    _validityMask |= SplineProfileOptions.SPL_PROFILE_ROB_JERK.toInt();
  }

  @Override
  public int toByteBuffer(FastByteBuffer bb, int startIndex) {
    bb.put(_motionsBuffer.getBackingArray(), startIndex, _motionsBufferLength);
    return _motionsBufferLength;
  }

  private void fillHeader(final FastByteBufferWriter writer) {
    writer.putDouble(_blendRelative);
    writer.putDouble(_blendCartAbsolute);
    writer.putDouble(_blendOriAbsolute);
    writer.putInt(_currentRobotJoints);
    writer.putInt(_extAxisCount);
    for (int i = 0; i < 6; i++) {
      writer.putDouble(_toolOffset[i]);
    }
    for (int i = 0; i < 6; i++) {
      writer.putDouble(_splineBase[i]);
    }
    writer.putInt(_ipoMode);
    for (int i = 0; i < 10; i++) {
      writer.putDouble(_loadData[i]);
    }
  }

  /**
   * add spline data to buffer
   * 
   * @param bb
   *          , the buffer to write into
   * @param motions
   *          , spline to translate into bytes
   */
  private void fillSplineMotions(final FastByteBufferWriter bb, final List<SplineMotion<?>> motions) {
    if (motions != null) {
      for (SplineMotion<?> m : motions) {
        fillSplineMotion(bb, m);
      }
    }
  }

  private void fillSplineMotion(final FastByteBufferWriter bb, final SplineMotion<?> motion) {

    buildProfile(_commandParams, motion);

    // A Motion in Spline has a header with its type
    fillSplineMotionType(bb, motion);

    // depending on the command another translation into data is needed
    if (motion instanceof AbsoluteSplineMotionCP<?>) {
      fillAbsoluteSplineMotionCP(bb, (AbsoluteSplineMotionCP<?>) motion);
    } else if (motion instanceof RelativeSplineMotionCP<?>) {
      fillRelativeSplineMotionCP(bb, (RelativeSplineMotionCP<?>) motion);
    } else if (motion instanceof SplineMotionJP) {
      fillSplineMotionJP(bb, motion);
    }

    if (motion.getType() == SplineType.CIRC || motion.getType() == SplineType.RelativeCIRC) {
      fillCircAngleValue(bb, motion);
      fillCircBehaviorAuxPoint(bb, motion);
      fillCircBehaviorTargetPoint(bb, motion);
    }

    fillSegmentProfile(bb);
  }

  /**
   * add profile of spline to buffer if the validity mask is not {@code 0}
   * 
   * @param bb
   *          , the buffer to write into
   */
  private void fillSegmentProfile(final FastByteBufferWriter bb) {
    if (_validityMask != 0) {
      // profile values are given
      fillProfile(bb);
    }
  }

  private void fillCircAngleValue(final FastByteBufferWriter bb, final SplineMotion<?> motion) {
    int isCircAngleUsed = 0;
    double circAngleType = 0.0;
    final IParameterSet splineParams = motion.getParams();
    final RobotParameterSet params =
        RobotParameterSet.builder(splineParams).addMissingFrom(_commandParams).build();

    if (params.hasCircAngleType()) {
      isCircAngleUsed = 1;
      circAngleType = params.getCircAngleType();
    }

    bb.putInt(isCircAngleUsed);
    bb.putDouble(circAngleType);
  }

  private void fillCircBehaviorAuxPoint(final FastByteBufferWriter bb, final SplineMotion<?> motion) {
    int behaviorAuxPoint = DEFAULT_INIT;
    final IParameterSet splineParams = motion.getParams();
    final RobotParameterSet params =
        RobotParameterSet.builder(splineParams).addMissingFrom(_commandParams).build();

    if (params.hasCircAuxPointBehavior()) {
      switch (params.getCircAuxPointBehavior().value()) {
        case CONSIDER:
          behaviorAuxPoint = 2;
          break;
        case IGNORE:
          behaviorAuxPoint = 3;
          break;
        case INTERPOLATE:
          behaviorAuxPoint = 4;
          break;
        default:
          throw new AssertionError(UNKNOWN_ENUM_ERROR);
      }
    }

    bb.putInt(behaviorAuxPoint);
  }

  private void fillCircBehaviorTargetPoint(final FastByteBufferWriter bb,
      final SplineMotion<?> motion) {
    int behaviorTargetPoint = DEFAULT_INIT;
    final IParameterSet splineParams = motion.getParams();
    final RobotParameterSet params =
        RobotParameterSet.builder(splineParams).addMissingFrom(_commandParams).build();

    if (params.hasCircEndPointBehavior()) {
      switch (params.getCircEndPointBehavior().value()) {
        case INTERPOLATE:
          behaviorTargetPoint = 2;
          break;
        case EXTRAPOLATE:
          behaviorTargetPoint = 3;
          break;
        default:
          throw new AssertionError(UNKNOWN_ENUM_ERROR);
      }
    }

    bb.putInt(behaviorTargetPoint);
  }

  /**
   * add position data for JointPTP to buffer
   * 
   * @param bb
   *          , the buffer to write into
   * @param motion
   *          , if not terminal -> can contain cartesian data
   */
  private void fillSplineMotionJP(final FastByteBufferWriter bb, final SplineMotion<?> motion) {
    if (motion.getType() == SplineType.PTP) {
      fillPositionDataPTP(bb, ((IJointMotionWithDestination) motion).getDestination());
    } else if (motion.getType() == SplineType.PTPHome) {
      if (!_robot.hasCapability(IHomePosition.class)) {
        throw new IllegalStateException("PTPHome motion can be only executed by a robot "
            + "providing capability: " + IHomePosition.class.getSimpleName());
      }
      fillPositionDataPTP(bb, _robot.getCapability(IHomePosition.class).getHomePosition());
    } else if (motion.getType() == SplineType.CartesianPTP) {
      final CartesianPTP cartPTP = (CartesianPTP) motion;
      fillPositionDataCart(bb, cartPTP.getDestination(), true);
    } else {
      throw new IllegalStateException("Unable to handle " + motion.toString());
    }
  }

  /**
   * add position data relative frames to buffer
   * 
   * @param bb
   *          , the buffer to write into
   * @param motion
   *          , can contain {@link RelativeLIN}, {@link RelativeCIRC},...
   */
  private void fillRelativeSplineMotionCP(final FastByteBufferWriter bb,
      final RelativeSplineMotionCP<?> motion) {
    if (motion.getType() == SplineType.RelativeCIRC) {
      RelativeCIRC circ = (RelativeCIRC) motion;
      fillPositionDataCartRel(bb, circ.getAuxiliaryMatrix(), null);
    }
    final ITransformation offset = motion.getOffset();
    final Frame refFrame = motion.getReferenceFrame();
    fillPositionDataCartRel(bb, offset, refFrame);
  }

  private void checkSegmentTaskFrame(Frame targetFrame, boolean forceWorld) {
    _taskToTargetFrame = _taskFrame.findFrameChainTo(targetFrame);
    if (_taskToTargetFrame == null || !_taskToTargetFrame.isStatic()) {
      // all frames must be static connected
      throw new IllegalArgumentException(
          "All spline segments have to share the same task frame");
    }
    if (!_taskFrameIsWorld) {
      if (forceWorld) {
        throw new IllegalArgumentException("Target of the motion " + this
            + " is not statically connected to world");
      } else if (_oriType == 3) {
        // OriJoint is not supported with moving task frame
        throw new IllegalArgumentException("OriJoint is not supported with dynamic task frame");
      }
    }
  }

  /**
   * add position data for absolute cartesian motions to buffer
   * 
   * @param bb
   *          , the buffer to write into
   * @param motion
   *          , can contain {@link CIRC} data
   */
  private void fillAbsoluteSplineMotionCP(final FastByteBufferWriter bb,
      final AbsoluteSplineMotionCP<?> motion) {
    if (motion.getType() == SplineType.CIRC) {
      CIRC circ = (CIRC) motion;
      fillPositionDataCart(bb, circ.getAuxiliaryFrame(), false);
    }
    fillPositionDataCart(bb, motion.getDestination(), false);
  }

  /**
   * add the type of the spline to buffer
   * 
   * @param bb
   *          , the buffer to write into
   * @param motion
   *          , to translate
   */
  private void fillSplineMotionType(final FastByteBufferWriter bb, final SplineMotion<?> motion) {
    int splineType = findSplineTypeId(motion);
    if (motion instanceof RelativeSplineMotionCP<?>) {
      RelativeSplineMotionCP<?> cp = (RelativeSplineMotionCP<?>) motion;
      Frame referenceFrame = cp.getReferenceFrame();
      if (referenceFrame != null) {
        // set relative to base
        if (!(motion instanceof RelativeLIN)) {
          throw new IllegalStateException(
              "Unable to handle explicit reference frame: Not implemented");
        }
        splineType |= SplineShapeType.IS_REL_BASE_POSITION.toInt();
      }
    }

    if (_validityMask != 0) {
      splineType |= SplineShapeType.HAS_PROFILE.toInt();
    }

    bb.putInt(splineType);
  }

  /**
   * add the profile of current spline to buffer
   * 
   * @param bb
   *          , the buffer to write into
   */
  private void fillProfile(final FastByteBufferWriter bb) {
    bb.putInt(_validityMask);

    if (_validityMask != 0) {
      // header for cart
      for (int i = 0; i < 3; i++) {
        bb.putDouble(_cartParamInProfile[i]);
      }

      // header for ori
      for (int i = 0; i < 3; i++) {
        bb.putDouble(_oriParamInProfile[i]);
      }

      // jointVel, jointAcc and jointJerk for all robot joints at once
      for (int i = 0; i < _jointValuesAllCurrentRobotJointsVelAccJerk.length; i++) {
        bb.putDouble(_jointValuesAllCurrentRobotJointsVelAccJerk[i]);
      }

      // header for ori type and reference system
      bb.putInt(_oriType);
      bb.putInt(_oriRefSystem);
    }

  }

  /**
   * add position data for point to point motion to buffer
   * 
   * @param bb
   *          , the buffer to write into
   * @param destinationJointPosition
   *          , the joint positions of the PTP motion
   */
  private void fillPositionDataPTP(final FastByteBufferWriter bb,
      final JointPosition destinationJointPosition) {

    // write destination - size depends on the robot
    for (int i = 0; i < destinationJointPosition.getJointCount(); i++) {
      bb.putDouble(destinationJointPosition.get(i));
    }
  }

  private void fillPositionDataCart(final FastByteBufferWriter bb, final Frame targetFrame,
      boolean forceWorld) {
    checkSegmentTaskFrame(targetFrame, forceWorld);
    final double[] xyzabc = SunriseConversionUtils.toArrayRad(_taskToTargetFrame
        .getTransformation());

    IRedundancyCollection redundancyCollection =
        targetFrame.getRedundancyInformation(_robot.getName());
    RedundancyParam redundancyType = RedundancyParam.INVALID;
    int status = DEFAULT_INIT;
    int turn = DEFAULT_INIT;
    double[] redundancyParamValues = null;
    int countRedundancyParams = 0;
    double[] extJointPos = new double[_extAxisCount];

    for (int i = 0; i < _extAxisCount; i++) {
      extJointPos[i] = 0.0;
    }

    if (redundancyCollection != null) {
      StatusTurnRedundancy.StatusParameter statusParam =
          (StatusTurnRedundancy.StatusParameter) redundancyCollection
              .getParameter(StatusTurnRedundancy.StatusParameter.class);
      StatusTurnRedundancy.TurnParameter turnParam =
          (StatusTurnRedundancy.TurnParameter) redundancyCollection
              .getParameter(StatusTurnRedundancy.TurnParameter.class);
      status = statusParam != null ? statusParam.intValue() : DEFAULT_INIT;
      turn = turnParam != null ? turnParam.intValue() : DEFAULT_INIT;

      LBRE1Redundancy.E1Parameter e1Param =
          (LBRE1Redundancy.E1Parameter) redundancyCollection
              .getParameter(LBRE1Redundancy.E1Parameter.class);
      if (e1Param != null) {
        redundancyType = RedundancyParam.E1_REDUNDANCY;
        redundancyParamValues = new double[] { e1Param.doubleValue() };
        countRedundancyParams = 1;
      } else {

        LBRAlphaRedundancy.AlphaParameter alphaParam =
            (LBRAlphaRedundancy.AlphaParameter) redundancyCollection
                .getParameter(LBRAlphaRedundancy.AlphaParameter.class);
        if (alphaParam != null) {
          redundancyType = RedundancyParam.ALPHA_REDUNDANCY;
          redundancyParamValues = new double[] { alphaParam.doubleValue() };
          countRedundancyParams = 1;
        } else if (status != DEFAULT_INIT) {
          redundancyType = RedundancyParam.STATUSTURN;
        }
      }
    }

    // position
    for (int i = 0; i < 6; i++) {
      bb.putDouble(xyzabc[i]);
    }

    // Redundancy ID
    bb.putInt(redundancyType.toInt());

    if (redundancyType != RedundancyParam.INVALID) {
      // status
      bb.putInt(status);

      // turn
      bb.putInt(turn);

      // count of redundancy parameter
      bb.putInt(countRedundancyParams);

      // redundancy parameter
      if (redundancyParamValues != null) {
        for (int i = 0; i < redundancyParamValues.length; i++) {
          bb.putDouble(redundancyParamValues[i]);
        }
      }
    }

    // externalAxis = 0
    for (int i = 0; i < _extAxisCount; i++) {
      bb.putDouble(extJointPos[i]);
    }

  }

  private void fillPositionDataCartRel(final FastByteBufferWriter bb,
      final ITransformation targetOffset, final Frame referenceFrame) {
    final double xyzabc[];
    if (referenceFrame != null) {
      // express the offset in the world root frame, rotated into the reference frame
      Frame worldRoot = _robot.findRootObject().getRootFrame();
      Transformation world2NewBase = worldRoot.calculateTransformationTo(referenceFrame);
      Rotation rotWBInvert = world2NewBase.getRotation().invert();
      Rotation rotationInWorld = world2NewBase.getRotation().compose(targetOffset.getRotation().compose(rotWBInvert));
      Vector3D translationInWorld = world2NewBase.getRotation().applyTo(targetOffset.getTranslation());
      world2NewBase = world2NewBase.withRotation(rotationInWorld);
      world2NewBase = world2NewBase.withTranslation(translationInWorld);
      xyzabc = SunriseConversionUtils.toArrayRad(world2NewBase);

    } else {
      xyzabc = SunriseConversionUtils.toArrayRad(targetOffset);
    }

    // position
    for (int i = 0; i < 6; i++) {
      bb.putDouble(xyzabc[i]);
    }

    // Redundancy ID
    bb.putInt(RedundancyParam.INVALID.toInt());

  }

  /**
   * not supported
   * 
   * @throws IllegalStateException
   */
  @Override
  public void fromByteBuffer(FastByteBuffer bb, int index) {
    throw new IllegalStateException("not supported");
  }

  /** not implemented */
  @Override
  public Object getValue() {
    return null;
  }

  /**
   * not supported
   * 
   * @throws IllegalStateException
   */
  @Override
  public void setValue(Object value) {
    throw new IllegalStateException("not supported");
  }

  @Override
  public MessageParameterType getParameterType() {
    return hasParameterNameSet() ? MessageParameterType.BLOBNamed : MessageParameterType.BLOB;
  }

  @Override
  public TypeIdentifier getTypeIdentifier() {
    return TypeIdentifier.Unknown;
  }

  @Override
  public int getLength() {
    return _motionsBufferLength;
  }

  @Override
  public int[] getDimensions() {
    return new int[] { getLength(), 1, 1, 1 };
  }

  /** not implemented */
  @Override
  public void fromString(String data) {
    throw new IllegalStateException("Deserializing a SplineDate out of a string is not supported");
  }

  @Override
  public ISerializableType clone() {
    return new SplineData(_spline, _info, _robot, _commandParams, _taskFrame, _taskFrameIsWorld);
  }

  @Override
  public String toString() {
    return "Data parameter for spline: " + _spline;
  }

  private static int findSplineTypeId(final SplineMotion<?> motion) {
    int splineTypeId = 0;

    switch (motion.getType()) {
      case LIN:
        splineTypeId = SplineShapeType.LIN_TYPE.toInt();
        break;
      case CIRC:
        splineTypeId = SplineShapeType.CIRC_TYPE.toInt();
        break;
      case SPL:
        splineTypeId = SplineShapeType.SPL_TYPE.toInt();
        break;
      case RelativeLIN:
        splineTypeId =
            SplineShapeType.LIN_TYPE.toInt() | SplineShapeType.IS_REL_POSITION.toInt();
        break;
      case RelativeCIRC:
        splineTypeId =
            SplineShapeType.CIRC_TYPE.toInt() | SplineShapeType.IS_REL_POSITION.toInt();
        break;
      case RelativeSPL:
        splineTypeId =
            SplineShapeType.SPL_TYPE.toInt() | SplineShapeType.IS_REL_POSITION.toInt();
        break;
      case PTPHome:
      case PTP:
        splineTypeId = SplineShapeType.PTP_TYPE.toInt();
        break;
      case CartesianPTP:
        splineTypeId = SplineShapeType.CART_PTP_TYPE.toInt();
        break;
      default:
        throw new IllegalArgumentException("Unknown spline motion: " + motion);
    }

    return splineTypeId;
  }

  public double getBlendRelative() {
    return _blendRelative;
  }

  public double getBlendCart() {
    return _blendCartAbsolute;
  }

  public double getBlendOri() {
    return _blendOriAbsolute;
  }

  public double[] getJointVelocity() {
    return _jointVelForReturn != null ? _jointVelForReturn.clone() : null;
  }

  public double[] getToolOffset() {
    return _toolOffset != null ? _toolOffset.clone() : null;
  }

  public double[] getSplineBase() {
    return _splineBase != null ? _splineBase.clone() : null;
  }

  public double[] getLoadData() {
    return _loadData != null ? _loadData.clone() : null;
  }

}
