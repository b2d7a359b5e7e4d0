// Stand-in for the P2P engine's LogLevel (not the real SDK).
package com.galvilor.core.utils;

public enum LogLevel {
    INFO
}
