/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstoryAlbum;

public class ChildStoryAlbumDetailActivity {
}
