/*
 * Configures a controller module that takes start values on the "First" port and target values on
 * the "Second" port, and publishes a filtered result and an elapsed-tick count. Two parameters,
 * the number of ticks and the number of elements, are sent with the module; they start at 100 and
 * 7.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * This module realizes a simple step filter.
 *
 */
public class StepFilter extends Module {

    private static final String MODULE_NAME = "StepFilter";

    private static final String PARAM_NUM_OF_TICKS = "NumberOfTicks";
    private static final String PARAM_NUM_OF_ELEMENTS = "NumberOfElements";

    private static final String INPORT_START_VALUES = "First";
    private static final String INPORT_TARGET_VALUES = "Second";

    private static final String OUTPORT_FILTERED_VALUES = "Result";
    private static final String OUTPORT_ELAPSED_TICKS = "Ticks";

    private static final int NUM_OF_TICKS = 100;
    private static final int NUM_OF_ELEMENTS = 7;

    private final InPort _startValues;
    private final InPort _targetValues;
    private final OutPort _interpolatedValues;
    private final OutPort _elapsedTicks;

    /**
     * These fields only supply the constructor's initial parameter values; the setters below write
     * parameters directly.
     */
    private int _numOfTicks = NUM_OF_TICKS;
    private int _numOfElements = NUM_OF_ELEMENTS;

    public StepFilter() {
        super(MODULE_NAME);
        setInstanceName(MODULE_NAME);

        addParameter(PARAM_NUM_OF_TICKS, _numOfTicks);
        addParameter(PARAM_NUM_OF_ELEMENTS, _numOfElements);

        _startValues = addInPort(INPORT_START_VALUES);
        _targetValues = addInPort(INPORT_TARGET_VALUES);
        _interpolatedValues = addOutPort(OUTPORT_FILTERED_VALUES);
        _elapsedTicks = addOutPort(OUTPORT_ELAPSED_TICKS);
    }

    public InPort getStartValuesInport() {
        return _startValues;
    }

    public InPort getTargetValuesInport() {
        return _targetValues;
    }

    public OutPort getFilteredValuesOutport() {
        return _interpolatedValues;
    }

    public OutPort getElapsedTicksOutport() {
        return _elapsedTicks;
    }

    /**
     * Writes the tick count under the same NumberOfTicks name that the constructor used, so it
     * sets the value the module is configured with.
     */
    public void setNumberOfTicks(int numOfTicks) {
        addParameter(PARAM_NUM_OF_TICKS, numOfTicks);
    }

    /**
     * Writes the element count under the NumberOfElements name used in the constructor.
     */
    public void setNumberOfElements(int numOfElements) {
        addParameter(PARAM_NUM_OF_ELEMENTS, numOfElements);
    }
}
