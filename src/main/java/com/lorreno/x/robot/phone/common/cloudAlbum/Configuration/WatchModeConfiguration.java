/*
 * Serializable watch-mode settings type that declares no fields or methods.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.Configuration;

import java.io.Serializable;

public class WatchModeConfiguration implements Serializable {
}
