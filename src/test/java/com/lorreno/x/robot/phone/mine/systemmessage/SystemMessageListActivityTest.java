package com.lorreno.x.robot.phone.mine.systemmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.db.SysMsgDao;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * System messages: the phone's rows cleared while the server has none, the Me tab's dot for an unread
 * one, the list from the server, a tapped message opened and kept as read, and one the server no
 * longer has dropped from the phone once the list is paged to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageListActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listsReadsAndDropsMessages() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        SystemMessageInfo old = new SystemMessageInfo();
        old.setMsgId(9);
        old.setIsRead(1);
        // A read message 9 is kept on the phone while the server has no messages.
        new SysMsgDao(RuntimeEnvironment.getApplication()).saveListInfo(Collections.singletonList(old));
        MineTestSupport.launch(SystemMessageListActivity.class, new Intent());
        // Opening the list while the server has none deletes the phone's rows, message 9 among
        // them.
        assertNull(DbSystemMessageHelper.newInstance().getDbManager().selector(DbSystemMessage.class).where("msgId", "=", 9).findFirst());

        cloud.put("sysmsg", "{\"msgId\":11,\"title\":\"Welcome\",\"text\":\"Hello\",\"time\":1500000000,\"isRead\":0}");
        cloud.put("sysmsg", "{\"msgId\":12,\"title\":\"Update\",\"text\":\"New robot firmware\",\"time\":1500000100,\"isRead\":0}");
        MainActivity main = MineTestSupport.launch(MainActivity.class, new Intent());
        // Two unread messages on the server turn on the Me tab's dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_image_warn_system).getVisibility());

        SystemMessageInfo gone = new SystemMessageInfo();
        gone.setMsgId(10);
        // Message 10 is on the phone only and stays there until the list is paged to its end.
        new SysMsgDao(RuntimeEnvironment.getApplication()).saveListInfo(Collections.singletonList(gone));
        SystemMessageListActivity screen = MineTestSupport.launch(SystemMessageListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.system_message_pullto_listview)).getRefreshableView();
        // The adapter's count includes the header and footer views. Without them, only the
        // server's two messages show, not message 10.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // A tap on the first message row.
        int first = list.getHeaderViewsCount();
        SystemMessageInfo tapped = (SystemMessageInfo) list.getAdapter().getItem(first);
        // The click position counts the header views, as the adapter does.
        list.performItemClick(null, first, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SystemMessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tapped.getMsgId(), ((SystemMessageInfo) detail.getSerializableExtra("key_Mine_systemMessageInfo")).getMsgId());
        SysMsgDao store = new SysMsgDao(screen);
        assertTrue(store.hasRead(tapped.getMsgId()));
        // The tapped message is kept as read while the other still counts as unread.
        assertTrue(store.hasUnRead());

        // The server has no more pages, so this reaches the end: rows it lacks are dropped (10),
        // and its own rows stay (12).
        screen.onPullUpToRefresh(null);
        MineTestSupport.settle();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNull(DbSystemMessageHelper.newInstance().getDbManager().selector(DbSystemMessage.class).where("msgId", "=", 10).findFirst());
        assertNotNull(DbSystemMessageHelper.newInstance().getDbManager().selector(DbSystemMessage.class).where("msgId", "=", 12).findFirst());
    }
}
