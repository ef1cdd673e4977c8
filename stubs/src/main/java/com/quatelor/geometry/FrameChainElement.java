// Stand-in for the Sunrise runtime: one frame of a frame chain.
package com.quatelor.geometry;

public final class FrameChainElement {
    private final Frame _frame;

    FrameChainElement(Frame frame) {
        _frame = frame;
    }

    public Frame getFrame() {
        return _frame;
    }
}
