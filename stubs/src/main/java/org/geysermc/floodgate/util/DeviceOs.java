// Stand-in for Floodgate's Bedrock device systems.
package org.geysermc.floodgate.util;

/**
 * Fewer values than Floodgate's enum.
 */
public enum DeviceOs { UNKNOWN, GOOGLE, IOS, OSX, AMAZON, UWP, WIN32 }
