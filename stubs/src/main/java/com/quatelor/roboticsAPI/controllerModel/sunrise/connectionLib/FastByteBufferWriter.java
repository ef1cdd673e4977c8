// Stand-in for the Sunrise runtime: writes ints and doubles little-endian into a FastByteBuffer's array;
// writing past its end throws ArrayIndexOutOfBoundsException.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public final class FastByteBufferWriter {
    private final byte[] _array;
    private int _offset;

    public FastByteBufferWriter(FastByteBuffer buffer, int offset) {
        _array = buffer.getBackingArray();
        _offset = offset;
    }

    public void putInt(int value) {
        putBytes(value, Integer.BYTES);
    }

    public void putDouble(double value) {
        putBytes(Double.doubleToLongBits(value), Double.BYTES);
    }

    private void putBytes(long value, int count) {
        for (int i = 0; i < count; i++) {
            _array[_offset + i] = (byte) (value >>> (8 * i));
        }
        _offset += count;
    }

    public int getCurrentWriteOffset() {
        return _offset;
    }
}
