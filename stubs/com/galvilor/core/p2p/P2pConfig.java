// Stand-in for the P2P engine's P2pConfig (not the real SDK): holds the settings it is given.
package com.galvilor.core.p2p;

import com.galvilor.core.utils.LogLevel;

import java.util.Map;

public class P2pConfig {

    public final boolean logEnabled;
    public final LogLevel logLevel;
    public final boolean p2pEnabled;
    public final Map<String, String> httpHeadersForMp4;

    private P2pConfig(Builder b) {
        logEnabled = b.logEnabled;
        logLevel = b.logLevel;
        p2pEnabled = b.p2pEnabled;
        httpHeadersForMp4 = b.httpHeadersForMp4;
    }

    public static class Builder {
        private boolean logEnabled;
        private LogLevel logLevel = LogLevel.INFO;
        private boolean p2pEnabled = true;
        private Map<String, String> httpHeadersForMp4;

        public Builder logEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder logLevel(LogLevel level) {
            logLevel = level;
            return this;
        }

        public Builder p2pEnabled(boolean enabled) {
            p2pEnabled = enabled;
            return this;
        }

        public Builder httpHeadersForMp4(Map<String, String> headers) {
            httpHeadersForMp4 = headers;
            return this;
        }

        public P2pConfig build() {
            return new P2pConfig(this);
        }
    }
}
