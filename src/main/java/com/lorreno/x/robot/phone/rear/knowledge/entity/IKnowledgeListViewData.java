/*
 * Gives views the current article list held by a store.
 */
package com.lorreno.x.robot.phone.rear.knowledge.entity;

import java.util.ArrayList;

public interface IKnowledgeListViewData {

    ArrayList<KnowledgeItem> getKnowledgeList();
}
