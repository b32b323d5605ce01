/*
 * Data access contract that gives the ids already imported for one baby id.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import com.lorreno.access.Dao;

import java.util.ArrayList;

public interface ImportLocalAlbumDao extends Dao {


    ArrayList<Long> getImportedIdList(long babyId);
}
