/*
 * Runs the model layer against CloudServer end to end. startCloud adds the account and points the
 * app at the server, LCMemory is set up, and UserModuleImpl logs in directly. BabyModuleProxy then
 * adds a baby and reads the list back. Each proxy call replies through a
 * UserModuleProxyTest.Reply, whose await drains the main looper until the reply comes.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.MemoryConfiguration;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;
import com.lorreno.x.robot.phone.app.LCBabyApplicationMemory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A baby added through the model layer is in the list read back from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyModuleProxyTest {

    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addedBabyIsInTheBabyList() throws Exception {
        server = UserModuleProxyTest.startCloud();
        // The memory modules as the app's Application sets them up.
        MemoryConfiguration memory = new MemoryConfiguration();
        memory.setApplicationMemoryFactory(LCBabyApplicationMemory::new);
        memory.setContext(RuntimeEnvironment.getApplication());
        LCMemory.init(memory);
        // UserModuleImpl.login takes the already-hashed password, the same lower-case MD5 of
        // secret that the account was added with.
        UserModuleImpl.getInstance().login("13800000000", MD5Helper.encodeToLowerCase("secret"));

        BabyInfo baby = new BabyInfo();
        baby.setName("Mia");
        baby.setBirthday("2020-01-02");
        baby.setRoleId(1);
        baby.setRoleName("mother");
        UserModuleProxyTest.Reply added = new UserModuleProxyTest.Reply();
        BabyModuleProxy.getInstance().asyncAddBaby(baby, added);
        // The add is expected to reply with what 1 before the list is read.
        assertEquals(1, added.await().what);

        UserModuleProxyTest.Reply read = new UserModuleProxyTest.Reply();
        BabyModuleProxy.getInstance().getBabyList(read);
        // obj carries the list read back; this unchecked cast is why the method suppresses the
        // warning.
        List<BabyInfo> babies = (List<BabyInfo>) read.await().obj;
        assertEquals(1, babies.size());
        assertEquals("Mia", babies.get(0).getName());
        // The test never sets this id itself, so the check compares against whatever the passed
        // object holds after the add.
        assertEquals(baby.getBabyId(), babies.get(0).getBabyId());
        assertEquals("mother", babies.get(0).getRoleName());
    }
}
