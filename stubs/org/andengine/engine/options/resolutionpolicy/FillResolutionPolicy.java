package org.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for AndEngine's FillResolutionPolicy: the camera is stretched over the whole render surface,
 * whatever its aspect ratio (the Engine maps touches that way).
 */
public class FillResolutionPolicy implements IResolutionPolicy {
}
