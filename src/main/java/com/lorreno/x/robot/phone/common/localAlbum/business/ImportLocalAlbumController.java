/*
 * Answers a get_album_data action by asking the ImportLocalAlbumService for media folders and
 * posting the result back as a receive_album_data action. The action's first three arguments are
 * the load type, the repeat-filter flag and the date limit, and they pass unchanged to
 * loadMediaByType.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.UIHandler;

import java.util.ArrayList;

public class ImportLocalAlbumController extends BusinessController {

	public static final String ACTION_GET_ALBUM_DATA = "get_album_data";

	public static final String ACTION_RECEIVE_ALBUM_DATA = "receive_album_data";

	private UIHandler getAlbumDataHandler;

	public ImportLocalAlbumController() {
		// The handler is created before addActionHandler runs, so the handler registered there is
		// never null.
		getAlbumDataHandler = new UIHandler() {

			@Override
			public boolean canHandle(Action action) {
				if (ACTION_GET_ALBUM_DATA.equals(action.getActionName())) {
					return true;
				}
				return false;
			}

			@Override
			public boolean handle(Action action) {
				int loadType = action.getIntArg(0);
				boolean filterRepeat = action.getBooleanArg(1);
				long dateLimit = action.getLongArg(2);
				ImportLocalAlbumService importLocalAlbumService = LCBusiness
						.getService(ImportLocalAlbumService.class);
				importLocalAlbumService.loadMediaByType(loadType, filterRepeat, dateLimit,
						new LoadListener<ArrayList<LocalAlbumFolderResponse>>() {

							@Override
							public void onLoadComplete(ArrayList<LocalAlbumFolderResponse> folderList) {
								Action returnFolderListAction = new ActionBuilder().actionName(ACTION_RECEIVE_ALBUM_DATA)
										.args(folderList).build();
								post(returnFolderListAction);
							}
						});
				// Returns true as soon as the load starts; the folder list arrives later through
				// the posted action.
				return true;
			}
		};
		addActionHandler();
	}

	private void addActionHandler() {
		addActionHandler(getAlbumDataHandler);

	}

}
