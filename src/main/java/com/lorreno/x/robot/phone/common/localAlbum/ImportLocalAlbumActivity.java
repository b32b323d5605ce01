/*
 * Lets the user pick local media items, arranged under dates and album folders and capped at a
 * configured maximum, and hands the selection back to the activity that started it. The launching
 * intent must carry an ImportLocalConfiguration, which together with a LocalMediaLoader builds the
 * ImportLocalAlbumStore that holds all selection state. Each UI event becomes a named Action
 * posted to that store. Store updates redraw the whole screen through onUpdate, while
 * action-specific store listeners show error toasts, open the preview screen or finish with the
 * result. The store and the ImportLocalAlbumService are registered in onCreate and released in
 * onDestroy.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.commonDialog.AnchorDropDownPopupWindow;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalAlbumService;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalConfiguration;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumResponse;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalMediaLoader;

import java.util.ArrayList;

public class ImportLocalAlbumActivity extends BaseFragmentActivity implements StoreUpdateListener
{
	public static final String TAG = "50339" + ImportLocalAlbumActivity.class.getSimpleName();


	public static final int REQUEST_CODE_SELECT_ALBUM_LIST = 0x34;

	/**
	 * Result code set when the user confirms; the chosen list travels in the result intent under
	 * RESULT_KEY_SELECT_ALBUM_LIST.
	 */
	public static final int RESULT_CODE_SELECT_ALBUM_LIST = 0x11;


	public static final String RESULT_KEY_SELECT_ALBUM_LIST = "key_select_album_list";


	/**
	 * Extra under which the caller must put a serializable ImportLocalConfiguration; without it
	 * the activity finishes at once.
	 */
	public static final String EXTRA_KEY_IMPORT_LOCAL_CONFIGURATION = "import_local_configuration";


	/**
	 * Single source of selection, folder and counter state; stays null when the intent or
	 * configuration is missing, which is why onCreate and onDestroy check it.
	 */
	private ImportLocalAlbumStore importLocalAlbumStore;


	private RelativeLayout selectAlbum;

	private ImageView collapseAlbum;

	private TextView albumName;

	private TextView selectNum;

	private TextView selectDone;

	private TextView backIcon;

	private View nullDataLayout;

	private TextView nullDataTip;

	private PullToRefreshListView albumPullToRefreshListView;

	private LocalAlbumAdapter albumAdapter;

	private ImportLocalAlbumWindow importLocalAlbumWindow;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_local_album_layout);

		// Order matters: views must exist before initData attaches the adapter, listeners must be
		// registered in initStore before loadData posts the first action, so the initial update
		// and its onUpdate callback find every view in place.
		handleReceivedIntent();
		if (importLocalAlbumStore == null)
		{
			return;
		}

		initView();

		initData();

		initStore();

		loadData();
	}


	private void handleReceivedIntent()
	{
		Intent intent = getIntent();

		LogUtil.d(TAG, " handleReceivedIntent intent : " + intent);

		// finish() does not stop onCreate, so onCreate itself returns when no store was created.
		if (intent == null)
		{
			finish();
		}
		else
		{
			ImportLocalConfiguration mImportLocalConfiguration =
					(ImportLocalConfiguration) intent.getSerializableExtra(EXTRA_KEY_IMPORT_LOCAL_CONFIGURATION);

			LogUtil.d(TAG, " handleReceivedIntent mImportLocalConfiguration : " + mImportLocalConfiguration);

			if (mImportLocalConfiguration == null)
			{
				finish();
			}
			else
			{
				LocalMediaLoader localMediaLoader = new LocalMediaLoader(this);

				importLocalAlbumStore = new ImportLocalAlbumStore(mImportLocalConfiguration, localMediaLoader);
			}
		}
	}


	private void initView()
	{
		TextView cancel = findViewById(R.id.cancel);

		selectAlbum = findViewById(R.id.selectAlbum);

		albumName = findViewById(R.id.albumName);

		collapseAlbum = findViewById(R.id.collapseAlbum);

		selectNum = findViewById(R.id.selectNum);

		selectDone = findViewById(R.id.selectDone);

		backIcon = findViewById(R.id.backIcon);

		albumPullToRefreshListView = findViewById(R.id.albumPullToRefreshListView);

		albumPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		nullDataLayout = findViewById(R.id.nullDataLayout);

		nullDataTip = findViewById(R.id.nullDataTip);

		importLocalAlbumWindow = new ImportLocalAlbumWindow(this);

		cancel.setOnClickListener(onClickListener);

		albumName.setOnClickListener(onClickListener);

		collapseAlbum.setOnClickListener(onClickListener);

		selectAlbum.setOnClickListener(onClickListener);


		// Folder switching stays disabled until the first store update reports there is data to
		// show; onUpdate re-enables these three views.
		albumName.setClickable(false);

		collapseAlbum.setClickable(false);

		selectAlbum.setClickable(false);

		backIcon.setOnClickListener(onClickListener);

		selectDone.setOnClickListener(onClickListener);


		importLocalAlbumWindow.setAlbumFolderSelectListener(mAlbumFolderAdapterListener);

		importLocalAlbumWindow.setCollapseListener(mCollapseListener);
	}


	private void initData()
	{
		albumAdapter = new LocalAlbumAdapter(this);

		albumPullToRefreshListView.setAdapter(albumAdapter);

		albumPullToRefreshListView
				.setDividerDrawable(getResources().getDrawable(R.drawable.record_improt_local_media_item_divider));

		albumAdapter.setLocalAdapterListener(mLocalAdapterListener);
	}


	private void initStore()
	{
		// The store is registered under its simple class name; onDestroy removes the same
		// instance.
		LCController.addStore(ImportLocalAlbumStore.class.getSimpleName(), importLocalAlbumStore);

		importLocalAlbumStore.addStoreListener(selectListener);

		importLocalAlbumStore.addStoreListener(selectDoneListener);

		importLocalAlbumStore.addStoreListener(clickItemListener);

		importLocalAlbumStore.addStoreUpdateListener(this);

		ImportLocalAlbumService importLocalAlbumService = LCBusiness.getService(ImportLocalAlbumService.class);

		importLocalAlbumService.init(this);

		LogUtil.d(TAG, " initStore add store and init service ");
	}


	private void loadData()
	{
		// Asks the store for the initial albums; the answer arrives as a store update that
		// refreshes the list, folder window and counters.
		Action getInitDataAction = new ActionBuilder().actionName("get_init_album_data").build();

		importLocalAlbumStore.post(getInitDataAction);
	}


	@Override
	public void onUpdate(StoreUpdateEvent storeUpdateEvent)
	{
		// Rebuilds every visible piece from the store on each update, so any store change is
		// reflected without tracking which field changed.
		nullDataTip.setText(importLocalAlbumStore.getNullDataTipRes());

		LogUtil.d(TAG, "ImportLocalAlbumActivity onUpdate nullDataTip " + nullDataTip.getText());

		nullDataLayout.setVisibility(importLocalAlbumStore.showNullDataLayout() ? View.VISIBLE : View.GONE);

		importLocalAlbumWindow.setDataSource(importLocalAlbumStore.getAlbumFolderList());

		String albumNameS = importLocalAlbumStore.getAlbumName();

		albumName.setText(albumNameS);

		// Hiding the folder drop-down whenever the empty-data layout shows prevents opening a
		// window with no folders in it.
		albumName.setClickable(!importLocalAlbumStore.showNullDataLayout());

		collapseAlbum.setClickable(!importLocalAlbumStore.showNullDataLayout());


		selectAlbum.setClickable(!importLocalAlbumStore.showNullDataLayout());


		// Shows the selection counter as current count against the configured maximum, for example
		// 3 of 9.
		selectNum.setText(getString(R.string.import_local_album_select_done, importLocalAlbumStore.getSelectNum(),
				importLocalAlbumStore.getMaxSelectNum()));

		albumAdapter.setDataSource(importLocalAlbumStore.getDateMediaItemList());
	}


	/**
	 * Maps the negative error codes the store sets on an action to user messages: -1 unknown
	 * failure, -2 selection limit reached (with the maximum), -3 video outside the allowed
	 * duration range (with min and max), -4 nothing selected, -5 cannot select all. Any other code
	 * is only logged.
	 */
	private void handleErrorCode(int errorCode)
	{
		switch (errorCode)
		{
			case -1:
			{
				Toast.makeText(this, R.string.import_local_media_error_unknown, Toast.LENGTH_SHORT).show();
				break;
			}
			case -2:
			{
				Toast.makeText(this,
						getString(R.string.import_local_media_upto_limit, importLocalAlbumStore.getMaxSelectNum()),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case -3:
			{
				Toast.makeText(this,
						getString(R.string.import_local_media_illegal_video,
								importLocalAlbumStore.getMinVideoDuration(),
								importLocalAlbumStore.getMaxVideoDuration()),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case -4:
			{
				Toast.makeText(this, getString(R.string.selectNone), Toast.LENGTH_SHORT).show();
				break;
			}
			case -5:
			{
				Toast.makeText(this, R.string.canntSelectAll, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
			{
				LogUtil.d(TAG, "handleErrorCode unknown errorCode : " + errorCode);
				break;
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the preview screen are handled; a confirmed preview sends back its
		// possibly changed list under "outputList", which replaces the store's current selection.
		if (requestCode == LocalPreviewActivity.REQUEST_PREVIEW)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				ArrayList<LocalAlbumResponse> localAlbumResponses =
						(ArrayList<LocalAlbumResponse>) data.getSerializableExtra("outputList");
				importLocalAlbumStore.refreshSelectedAlbumList(localAlbumResponses);
			}
		}
	}


	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.cancel:
				case R.id.backIcon:
				{
					onBackPressed();
					break;
				}
				case R.id.albumName:
				case R.id.selectAlbum:
				case R.id.collapseAlbum:
				{
					// The header name, arrow and their container toggle the same folder window,
					// which drops down anchored on the done button.
					if (importLocalAlbumWindow.isShowing())
					{
						importLocalAlbumWindow.dismiss();
					}
					else
					{
						importLocalAlbumWindow.showAsDropDown(selectDone);
					}
					break;
				}
				case R.id.selectDone:
				{
					// Confirming is routed through the store so it can check the selection;
					// selectDoneListener handles the outcome.
					Action selectDoneAction =
							new ActionBuilder().actionName("action_select_done_data").build();

					importLocalAlbumStore.post(selectDoneAction);
					break;
				}
				default:
				{
					LogUtil.d(TAG, "onClick unknown click event v : " + v);
					break;
				}
			}
		}
	};


	private AlbumFolderAdapter.AlbumFolderAdapterListener mAlbumFolderAdapterListener =
			new AlbumFolderAdapter.AlbumFolderAdapterListener()
			{
				@Override
				public void onFolderSelect(int position)
				{
					// The window is closed before the folder change is posted, so the list
					// refreshes with the window out of the way.
					importLocalAlbumWindow.dismiss();

					// The position is the index in the folder list last given to the window by
					// onUpdate.
					Action folderSelectAction = new ActionBuilder()
							.actionName("action_select_folder").args(position).build();

					importLocalAlbumStore.post(folderSelectAction);
				}
			};


	private AnchorDropDownPopupWindow.CollapseListener mCollapseListener = new AnchorDropDownPopupWindow.CollapseListener()
	{
		// Swaps the arrow icon to match whether the folder window is open.
		@Override
		public void onWindowUncollapse()
		{
			collapseAlbum.setBackgroundResource(R.mipmap.public_icon_shouqi);
		}


		@Override
		public void onWindowCollapse()
		{
			collapseAlbum.setBackgroundResource(R.mipmap.bar_icon_xiala_gary);
		}
	};


	private LocalAlbumAdapter.LocalAdapterListener mLocalAdapterListener = new LocalAlbumAdapter.LocalAdapterListener()
	{
		@Override
		public void onSelectAll(int position)
		{
			// The position identifies the date group whose items are toggled together; the store
			// may refuse with an error code such as -2 or -5.
			Action selectAllAction = new ActionBuilder().actionName("action_select_all_data")
					.args(position).build();

			importLocalAlbumStore.post(selectAllAction);
		}


		@Override
		public void onSelectItem(int datePosition, int position)
		{
			// Items are addressed by date group and index within that group.
			Action selectItemAction = new ActionBuilder().actionName("action_select_item_data")
					.args(datePosition, position).build();

			importLocalAlbumStore.post(selectItemAction);
		}


		@Override
		public void onClickItem(int datePosition, int itemPosition)
		{
			// A tap on an item, as opposed to its selection mark, asks the store for the item's
			// overall index so the preview can open at it.
			Action clickItemAction = new ActionBuilder().actionName("action_click_item_data")
					.args(datePosition, itemPosition).build();

			importLocalAlbumStore.post(clickItemAction);
		}
	};


	private DefaultStoreListener selectListener = new DefaultStoreListener()
	{
		@Override
		public boolean isListening(Action action)
		{
			// Filters store callbacks by action name so this listener only reacts to the two
			// selection actions.
			return "action_select_all_data".equals(action.getActionName())
					|| "action_select_item_data".equals(action.getActionName());
		}


		@Override
		public boolean onHandled(Action action)
		{
			LogUtil.d(TAG, "ACTION_SELECT_ALL_DATA or ACTION_SELECT_ITEM_DATA onHandled action.hasError : "
					+ action.hasError());

			// Successful selections need no handling here; the store's own update redraws the
			// counters and list.
			if (action.hasError())
			{
				int errorCode = action.getErrorCode();

				handleErrorCode(errorCode);
			}

			return true;
		}
	};


	private DefaultStoreListener selectDoneListener = new DefaultStoreListener()
	{
		@Override
		public boolean isListening(Action action)
		{
			return "action_select_done_data".equals(action.getActionName());
		}


		@Override
		public boolean onHandled(Action action)
		{
			LogUtil.d(TAG, "ACTION_SELECT_DONE action.hasError : " + action.hasError());

			if (action.hasError())
			{
				int errorCode = action.getErrorCode();

				handleErrorCode(errorCode);
			}

			// The result intent comes from the action's result; the store's selected list is added
			// before setResult and finish, after any error toast has been shown.
			Intent selectDoneIntent = action.getResult(Intent.class);

			selectDoneIntent.putExtra(RESULT_KEY_SELECT_ALBUM_LIST,
					importLocalAlbumStore.getSelectedAlbumList());

			setResult(RESULT_CODE_SELECT_ALBUM_LIST, selectDoneIntent);

			finish();

			return true;
		}
	};


	private DefaultStoreListener clickItemListener = new DefaultStoreListener()
	{
		@Override
		public boolean isListening(Action action)
		{
			return "action_click_item_data".equals(action.getActionName());
		}


		@Override
		public boolean onHandled(Action action)
		{
			// Overall index of the tapped item across all date groups, computed by the store from
			// the date and item positions.
			int totalPosition = action.getIntResult();

			LogUtil.d(TAG, "ACTION_CLICK_ITEM_DATA onHandled totalPosition : " + totalPosition);

			// Opens the preview with the selection limit; its result returns through
			// onActivityResult with LocalPreviewActivity.REQUEST_PREVIEW.
			LocalPreviewActivity.startPreview(ImportLocalAlbumActivity.this, importLocalAlbumStore.getMaxSelectNum(),
					totalPosition);

			return true;
		}
	};


	@Override
	protected void onDestroy()
	{
		LogUtil.d(TAG, " onDestroy remove store and unInit service ");

		// The store exists only if the intent held a configuration, since onCreate returns early
		// otherwise.
		if (importLocalAlbumStore != null)
		{
			LCController.removeStore(importLocalAlbumStore);
		}

		// Pairs with the init call in initStore.
		ImportLocalAlbumService importLocalAlbumService = LCBusiness.getService(ImportLocalAlbumService.class);
		importLocalAlbumService.uninit();

		super.onDestroy();
	}
}
