// Stand-in for the P2P engine's PlayerInteractor (not the real SDK): the player tells the engine
// how much media is buffered ahead of the playhead, in milliseconds.
package com.galvilor.core.p2p;

public interface PlayerInteractor {
    long onBufferedDuration();
}
