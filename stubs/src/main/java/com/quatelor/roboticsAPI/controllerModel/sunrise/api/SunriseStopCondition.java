// Stand-in for the Sunrise runtime: an SPR stop condition with its error and Stop1 marks.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class SunriseStopCondition {
    private final String _expression;
    private String _errorMessage;
    private boolean _stop1;
    private Object _userDefinedStopCondition;

    public SunriseStopCondition(String expression) {
        _expression = expression;
    }

    public String getExpression() {
        return _expression;
    }

    public void markAsErrorStopCondition(String errorMessage) {
        _errorMessage = errorMessage;
    }

    /** @return the error message, or null when the condition is no error */
    public String getErrorMessage() {
        return _errorMessage;
    }

    public void markAsStop1StopCondition() {
        _stop1 = true;
    }

    public boolean isStop1StopCondition() {
        return _stop1;
    }

    public void setUserDefinedStopCondition(Object condition) {
        _userDefinedStopCondition = condition;
    }

    public Object getUserDefinedStopCondition() {
        return _userDefinedStopCondition;
    }

    @Override
    public String toString() {
        return _expression;
    }
}
