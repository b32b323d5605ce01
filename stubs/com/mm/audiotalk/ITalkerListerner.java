// Stand-in for the camera maker's SDK (com.mm.audiotalk.ITalkerListerner): what a talk session
// reports: the channel is ready to carry speech, or a state code (callers read 0, 1 and 3 as
// failures, 2 as "described", 4 as "play ready").
package com.mm.audiotalk;

public interface ITalkerListerner {

	void onTalkPlayReady();

	void onTalkState(int code);
}
