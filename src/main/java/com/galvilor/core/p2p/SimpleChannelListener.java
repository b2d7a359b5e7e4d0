/*
 * Callbacks a peer channel uses to deliver binary or JSON messages, signaling data, and per-peer
 * open, failure and close events.
 */
package com.galvilor.core.p2p;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;

public interface SimpleChannelListener {
    void didReceiveBinaryMessage(ByteBuffer binary);

    void didReceiveJSONMessage(JSONObject json);

    void simpleChannelDidOpen(String peerId);

    void simpleChannelDidFail(String peerId);

    void simpleChannelDidClose(String peerId);

    void onSignal(JSONObject data);
}
