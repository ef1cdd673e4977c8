// Stand-in for the Sunrise runtime: builds the text of a stop-condition expression.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public final class ExpressionBuilder {
    private final StringBuilder _expression = new StringBuilder();

    private ExpressionBuilder() {
    }

    public static ExpressionBuilder expr() {
        return new ExpressionBuilder();
    }

    public ExpressionBuilder append(Object value) {
        _expression.append(value);
        return this;
    }

    /** Appends a property of the port; only "FullName" is known. */
    public ExpressionBuilder append(OutPort port, String property) {
        if (!"FullName".equals(property)) {
            throw new IllegalArgumentException("Unknown port property " + property);
        }
        _expression.append(port.getFullName());
        return this;
    }

    public String build() {
        return _expression.toString();
    }
}
