package com.lorreno.x.robot.phone.rear.knowledge.event;

/**
 * 有新推送的消息.
 */

public class NewArticleEvent {

}
