/*
 * Checks that Gson, with EmptyCheckTypeAdapterFactory registered, reads a field sent as an empty
 * JSON array as null. The other fields of the same reply, including a non-empty list, are read as
 * usual. Both response types carry an empty field, so the factory is checked on two classes.
 */
package ie.solrono.client.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import ie.solrono.client.models.responses.RegistrationResponse;
import ie.solrono.client.models.responses.TipsResponse;
import org.junit.Test;

/** Replies from a server that writes an empty object or list as []. */
public class EmptyCheckTypeAdapterFactoryTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EmptyCheckTypeAdapterFactory()).create();

    @Test
    public void anEmptyArrayReadsAsNullAndTheRestAsUsual() {
        RegistrationResponse registration = gson.fromJson(
                "{\"result\":\"success\",\"companyName\":\"Fleet\",\"profile\":[]}", RegistrationResponse.class);
        // numberOfTips arrives as the string "2" and is expected back as the number 2.
        TipsResponse tips = gson.fromJson("{\"numberOfTips\":\"2\",\"tips\":[\"a\",\"b\"],\"summary\":[]}", TipsResponse.class);

        assertNull(registration.getProfile());
        assertEquals("Fleet", registration.getCompanyName());
        assertEquals(2, tips.getNumberOfTips());
        assertEquals("b", tips.getTips().get(1));
        assertNull(tips.getSummary());
    }
}
