/*
 * Implements the import data access with no stored state: load and save do nothing, and every baby
 * id gets a new empty list, so repeat filtering marks no item as imported.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import com.lorreno.access.AbstractDao;

import java.util.ArrayList;

public class ImportLocalAlbumDaoImpl extends AbstractDao implements ImportLocalAlbumDao {

    @Override
    public void load() {

    }

    @Override
    public void save() {

    }

    @Override
    public ArrayList<Long> getImportedIdList(long babyId) {
        return new ArrayList<>();
    }
}
