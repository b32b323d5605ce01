// Stand-in for the camera maker's SDK (com.mm.Api.DirectBaseCamera): base of the sources that
// reach a device directly rather than through the cloud. No caller reads a field of its own.
package com.mm.Api;

public abstract class DirectBaseCamera extends Camera {
}
