package com.lorreno.x.robot.lc.bussinessrestapi.model.upload;

/**
 * transferred is a running total from the start of the body, not the size of the latest chunk.
 */
public interface OnTransferListener {
    /**
     * Called whenever new bytes are transmitted.
     *
     * @param transferred The number of bytes that have been transferred so far
     */
    void onTransfer(long transferred);
}
