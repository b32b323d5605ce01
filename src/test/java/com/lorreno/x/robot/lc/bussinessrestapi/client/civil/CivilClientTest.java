/*
 * Each test starts a fresh CloudServer, sets the API path prefix and points the CivilClient
 * singleton at it, then makes one request that must fail and compares the code carried by the
 * thrown BusinessException. The server is stopped after every test.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.client.civil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.api.app.baby.GetBabyList;
import com.telberen.client.api.app.user.VerifyValidCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How failed calls reach the caller: the server's code, the HTTP status, or -1 for no answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CivilClientTest {

    private CloudServer server;

    /**
     * The singleton keeps its host across tests, so it is pointed at this test's server every
     * time, before any request is made.
     */
    @Before
    public void startStandIn() throws Exception {
        server = new CloudServer(0);
        server.start();
        TelberenClientEnvironment.setPrefixUri("/x/api/");
        CivilClient.getInstance().setHost(server.getHost());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the code of the BusinessException; a request that succeeds fails the test, and the
     * final return only satisfies the compiler.
     */
    private static int failureCode(CivilApiRequest request) {
        try {
            CivilClient.getInstance().request(request);
        } catch (BusinessException e) {
            return e.errorCode;
        }
        fail("no BusinessException");
        return 0;
    }

    @Test
    public void errorAnswerBecomesTheServersCode() {
        VerifyValidCode request = new VerifyValidCode();
        request.data.phoneNumber = "13800000000";
        request.data.validCode = "000000";
        assertEquals(1102, failureCode(request));
    }

    @Test
    public void refusedCredentialsGiveTheHttpStatus() {
        // The client is given a wrong password before the request, so the server refuses it.
        CivilClient.getInstance().setAuth("13800000000", "nope");
        assertEquals(403, failureCode(new GetBabyList()));
    }

    @Test
    public void noAnswerGivesTimeoutCode() {
        // With the server stopped before the request, nothing answers it.
        server.stop();
        assertEquals(-1, failureCode(new GetBabyList()));
    }
}
