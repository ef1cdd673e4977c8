/*
 * Static helpers, with a private constructor so no instance is made, that wire extra pieces into
 * an already built motion SPR. One adds a stop condition that fires when the finish-maintaining
 * signal becomes true. The other inserts a Cartesian velocity limiter between the override sources
 * and the motion module, so that module's override command comes from the limiter.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.geometry.LoadData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IMotionModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.OverrideMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;

public final class SplineMotionMappingHelper {

    private SplineMotionMappingHelper() {
    }

    public static void addFinishNowStopCondition(SPR splineMotionSPR, StopEvaluatorModule stopEvaluator,
            DeviceMappingResult robotPorts) {
        InPort finishMaintaining = robotPorts.getPipe().getFinishMaintainingInport();
        // An existing assignment on the finish-maintaining inport is reused, so the inport is
        // never assigned twice; only when there is none is it driven from the stop evaluator's
        // close-brakes output.
        Assignment finishMaintainingAssignment = splineMotionSPR.getAssignmentByInPort(finishMaintaining);
        if (finishMaintainingAssignment == null) {
            finishMaintainingAssignment = splineMotionSPR.addAssignment(finishMaintaining,
                    stopEvaluator.getCloseBrakesOut());
        }
        // Whichever source feeds the inport, the condition tests that outport's full name against
        // true, and it is marked as a stop-1 condition.
        SunriseStopCondition sc = splineMotionSPR.addStopCondition(finishMaintainingAssignment.getOutPort().getFullName() + " ==b true");
        sc.markAsStop1StopCondition();
    }

    public static void addCartVelLimiter(IControllerDevice robot, SPR motionSPR, OverrideMappingHelper motionModule,
            ApplicationStateModule appStateModule, LoadData loadData) {
        // false selects limiter mode, not monitor mode.
        final CartesianVelocityLimiter cartVelocityLimiterModule = new CartesianVelocityLimiter(robot, false,
                loadData);
        motionSPR.addModule(cartVelocityLimiterModule);
        // With no application state module, the limiter's OvDes input gets no assignment here.
        if (appStateModule != null) {
            motionSPR.addInterSprAssignment(cartVelocityLimiterModule.getOvDes(), appStateModule.getEffectiveOverrideOut());
        }
        CartesianLimiterMappingHelper.setCartesianVelocityAssignments(motionSPR, cartVelocityLimiterModule);

        motionSPR.addLooseAssignment(cartVelocityLimiterModule.getOvAct(), motionModule.getOverrideActOut());
        motionSPR.addLooseAssignment(cartVelocityLimiterModule.getAxIn(), motionModule.getAxCmdOut());
        // The tool output is connected only when the motion module also implements IMotionModule.
        if (motionModule instanceof IMotionModule) {
            motionSPR.addLooseAssignment(cartVelocityLimiterModule.getTool(),
                    ((IMotionModule) motionModule).getToolOut());
        }

        // Closes the chain: the motion module's override command input is driven by the limiter's
        // OvCmd output.
        motionSPR.addAssignment(motionModule.getOverrideCmdIn(), cartVelocityLimiterModule.getOvOut());
    }

}
