/*
 * Thin domain layer over a DataSource of RoomsFilter: saving delegates to write and loading to
 * read, with no caching or validation, so each call goes straight to the data source.
 */
package com.cynetor.mafia.roomsfilter.domain;

import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.utils.DataSource;

public class RoomsFilterInteractor implements RoomsFilterContract.Interactor {
    private DataSource<RoomsFilter> mRoomsFilterDataSource;

    public RoomsFilterInteractor(DataSource<RoomsFilter> roomsFilterDataSource) {
        mRoomsFilterDataSource = roomsFilterDataSource;
    }

    @Override
    public void saveRoomsFilter(RoomsFilter roomsFilter) {
        mRoomsFilterDataSource.write(roomsFilter);
    }

    @Override
    public RoomsFilter getSavedRoomsFilter() {
        return mRoomsFilterDataSource.read();
    }
}
