/*
 * View callbacks reporting room enter and leave outcomes, plus member identifiers joining, leaving
 * or already present in the live session.
 */
package com.lorreno.x.robot.phone.videochat.presenters.viewinface;

public interface EnterQuiteRoomView extends MvpView {
    public void enterRoomComplete(int result, boolean close);
    public void quiteRoomComplete(int result, boolean close);
    public void memberJoinLive(String[] identifiers);
    public void memberQuiteLive(String[] identifiers);
    public void alreadyInLive(String[] identifiers, boolean selfAlreadyIn);
}
