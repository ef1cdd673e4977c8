// Stand-in for the Sunrise runtime: wires the application's stop-motion request and the stop evaluator.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;

public final class StopMotionMappingHelper {
    private StopMotionMappingHelper() {
    }

    /** Feeds the port, whose module is in an SPR, from the application's stop-motion request, if any. */
    public static void assignStopMotionRequestTo(InPort port, ApplicationStateModule applicationStateModule) {
        if (applicationStateModule != null) {
            port.getModule().getSPR().addInterSprAssignment(port, applicationStateModule.getStopMotionRequestOut());
        }
    }

    public static void assignStopMotionRequestToActiveDevice(SPR spr, ApplicationStateModule applicationStateModule) {
        assignStopMotionRequestTo(spr.getActiveDevice().getStopRequest(), applicationStateModule);
    }

    public static void addStopEvaluatorAssignments(StopEvaluatorModule stopEvaluator, SPR spr, OutPort axCmd,
            OutPort ipoStopped, int jointCount, ApplicationStateModule applicationStateModule) {
        stopEvaluator.addParameter("NumDOF", jointCount);
        spr.addAssignment(stopEvaluator.addInPort("AxCmd"), axCmd);
        spr.addAssignment(stopEvaluator.addInPort("IpoStopped"), ipoStopped);
        assignStopMotionRequestTo(stopEvaluator.addInPort("StopMotionRequest"), applicationStateModule);
    }
}
