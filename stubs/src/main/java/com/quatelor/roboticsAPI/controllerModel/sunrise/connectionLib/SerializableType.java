// Stand-in for the Sunrise runtime: base of the values that write themselves into a byte buffer.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public abstract class SerializableType implements ISerializableType {
    private String _parameterName;

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    public void setParameterName(String parameterName) {
        _parameterName = parameterName;
    }

    public boolean hasParameterNameSet() {
        return _parameterName != null;
    }

    /** @return the number of bytes written at {@code startIndex} */
    public abstract int toByteBuffer(FastByteBuffer buffer, int startIndex);

    public abstract void fromByteBuffer(FastByteBuffer buffer, int index);

    public abstract void setValue(Object value);

    public abstract MessageParameterType getParameterType();

    public abstract TypeIdentifier getTypeIdentifier();

    public abstract int getLength();

    public abstract int[] getDimensions();

    public abstract void fromString(String data);

    @Override
    public abstract ISerializableType clone();
}
