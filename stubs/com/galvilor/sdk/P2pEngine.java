// Stand-in for the P2P engine (not the real SDK): it has no peers, keeps what it is given, and
// parseStreamUrl hands the link back, so the player loads the stream directly.
package com.galvilor.sdk;

import android.content.Context;

import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.PlayerInteractor;

import java.util.Map;

public class P2pEngine {

    private static P2pEngine instance;

    private P2pConfig config;
    private PlayerInteractor playerInteractor;
    private Map<String, String> httpHeadersForMp4;
    private Map<String, String> httpHeadersForHls;

    private P2pEngine() {
    }

    public static synchronized P2pEngine init(Context context, String token, P2pConfig config) {
        if (instance == null) {
            instance = new P2pEngine();
        }
        instance.config = config;
        return instance;
    }

    public static synchronized P2pEngine getInstance() {
        if (instance == null) {
            instance = new P2pEngine();
        }
        return instance;
    }

    public void setPlayerInteractor(PlayerInteractor playerInteractor) {
        this.playerInteractor = playerInteractor;
    }

    public void setHttpHeadersForMp4(Map<String, String> headers) {
        httpHeadersForMp4 = headers;
    }

    public void setHttpHeadersForHls(Map<String, String> headers) {
        httpHeadersForHls = headers;
    }

    public String parseStreamUrl(String url) {
        return url;
    }
}
