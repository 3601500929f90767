/*
 * Calls the server through the client that ClientManager_ gives the app, against the shared
 * StubServer. It checks that the trip-reason reply tells a suspended account apart from an
 * unregistered one. The account is registered first and then suspended on the server side. Both
 * replies are unsuccessful, but only the suspended account's reply has the suspended flag set.
 */
package ie.solrono.client.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import ie.solrono.client.SolronoClient;
import ie.solrono.client.manager.ClientManager_;
import ie.solrono.client.models.responses.TripReasonResponse;
import ie.solrono.stub.server.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's server calls, made by the app's own clients, against the local stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerClientsTest {

    @Test
    public void aSuspendedAccountIsToldApartFromAnUnknownOne() throws Exception {
        StubServer server = StubServer.shared();
        SolronoClient client = ClientManager_.getInstance_(RuntimeEnvironment.getApplication()).solronoClient();
        client.registerUser("SUSPEND1", "imei-SUSPEND1", "0851234567", "1.0", "0", "2026-12-15 07:00:00", 3600).execute();
        server.app.suspend("SUSPEND1");

        TripReasonResponse suspended = client.setTripReason("SUSPEND1", "imei-SUSPEND1", "1", "", "2").execute().body();
        TripReasonResponse unknown = client.setTripReason("NOBODY01", "imei-x", "1", "", "2").execute().body();

        assertFalse(suspended.isSuccessful());
        assertTrue(suspended.isSuspended());
        assertFalse(unknown.isSuccessful());
        assertFalse(unknown.isSuspended());
    }
}
