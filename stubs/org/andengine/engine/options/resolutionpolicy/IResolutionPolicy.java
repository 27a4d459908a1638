package org.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for AndEngine's IResolutionPolicy: how the camera's view is laid over the render surface.
 */
public interface IResolutionPolicy {
}
