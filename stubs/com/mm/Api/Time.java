// Stand-in for the camera maker's SDK (com.mm.Api.Time): a play position or time stamp, held in
// seconds, as the player reports it and as seek takes it.
package com.mm.Api;

public class Time {

	private final long seconds;

	public Time(long seconds) {
		this.seconds = seconds;
	}

	public long toSeconds() {
		return seconds;
	}
}
