// Stand-in for the Sunrise runtime: a stop condition given by an expression.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class ExpressionStopCondition extends SunriseStopCondition {
    public ExpressionStopCondition(String expression) {
        super(expression);
    }
}
