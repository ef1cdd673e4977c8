// Stand-in for the Sunrise runtime: a fixed byte array with a write position; writing past its end throws
// ArrayIndexOutOfBoundsException.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public final class FastByteBuffer {
    private final byte[] _array;
    private int _position;

    private FastByteBuffer(int size) {
        _array = new byte[size];
    }

    public static FastByteBuffer allocate(int size) {
        return new FastByteBuffer(size);
    }

    public byte[] getBackingArray() {
        return _array;
    }

    public void seek(int position) {
        _position = position;
    }

    /** Copies the first {@code length} bytes of {@code source} to {@code index} of this buffer. */
    public void put(byte[] source, int index, int length) {
        System.arraycopy(source, 0, _array, index, length);
        _position = index + length;
    }
}
