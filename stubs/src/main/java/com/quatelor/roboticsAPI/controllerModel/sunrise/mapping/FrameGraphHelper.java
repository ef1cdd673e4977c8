// Stand-in for the Sunrise runtime: finds the task frame of a motion and defines it in the SPR's frame graph.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.geometry.Frame;
import com.quatelor.geometry.FrameChain;
import com.quatelor.geometry.FrameChainElement;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.PredefinedFrames;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.List;

public final class FrameGraphHelper {
    private FrameGraphHelper() {
    }

    /**
     * @return the element where the chain from the target first meets a link that is not static, else the
     *         chain's end, the world root
     */
    public static FrameChainElement searchTaskFrame(FrameChain targetToRoot, Robot robot, boolean includeRobotFrames,
            boolean searchDynamicFrames) {
        final List<FrameChainElement> elements = targetToRoot.getElements();
        for (FrameChainElement element : elements) {
            if (!element.getFrame().isStaticToParent()) {
                return element;
            }
        }
        return elements.get(elements.size() - 1);
    }

    public static void taskFrameMapping(FrameDefinitionList frames, SunriseMappingToken info, Robot robot,
            DeviceMappingResult robotPorts, FrameChain targetToRoot, FrameChainElement taskFrameElement) {
        final Frame taskFrame = taskFrameElement.getFrame();
        frames.defineStatic(PredefinedFrames.RobotBaseFrame, PredefinedFrames.TaskFrame,
                robot.getRootFrame().calculateTransformationTo(taskFrame));
        frames.defineFromPort(PredefinedFrames.TaskFrame_Msr, PredefinedFrames.AlignmentFrame_Msr,
                robotPorts.getObserver().getMeasuredCartPositionOutport());
        frames.defineFromPort(PredefinedFrames.TaskFrame_Msr, PredefinedFrames.AlignmentFrame_CmdT1m,
                robotPorts.getObserver().getCommandedCartPositionOutport());
    }
}
