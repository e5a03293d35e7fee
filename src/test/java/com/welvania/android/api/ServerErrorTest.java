/*
 * Checks that an error reply from the local server becomes the message shown to the user. The
 * server is started with port 0 and the REST client is pointed at it. A phone login request is
 * then run synchronously, and the status code and parsed message are compared.
 */
package com.welvania.android.api;

import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.server.WelvaniaServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServerErrorTest {

    /**
     * Stops the server after each test so the next test can start its own.
     */
    @After
    public void stopServer() {
        WelvaniaServer.stop();
    }

    /**
     * A refused SMS login reaches the screen as the server's own message, the way the login
     * question shows it.
     */
    @Test
    public void errorReplyReachesCallerAsRestErrorMessage() throws Exception {
        RestClient.setBaseUrl(WelvaniaServer.start(0));

        Response<Object> response = new RestClient().getApiService().smsLogin("13900000000").execute();

        assertEquals(404, response.code());
        assertEquals("No account with this phone number, please register",
                WelvaniaUtils.parseError(response).getStrMessage());
    }
}
