/*
 * Drives DirectCoreService under Robolectric. bindAsLink100 creates and binds the service,
 * registers a recording callback and returns the core's ServiceClient. Requests go through that
 * client, and await idles the main looper and scans the recorded callbacks, so each check reads
 * the core's answers in call order. The second test works on DongleProtocolHelper alone: it
 * encodes and decodes a frame, then feeds back a corrupted copy.
 */
package com.obsatro.business.ubi.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.obsatro.business.commons.service.InterfaceServiceBinder;
import com.obsatro.business.ubi.commons.api.Core;
import com.obsatro.business.ubi.commons.api.CoreBootParameter;
import com.obsatro.business.ubi.commons.api.ServiceClient;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A client binds DirectCoreService as Link100 does, and boots the core through its ServiceClient: bad boot
 * parameters are refused, good ones boot it. Plus the dongle framing that the link rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectCoreServiceTest {

    private ServiceController<DirectCoreService> serviceController;

    /** Callbacks the core delivered, in order: the method name, then the response if any. */
    private final List<Object> callbacks = new ArrayList<>();

    /**
     * A dynamic proxy implements every callback method at once, so whatever the core calls is
     * recorded without a stub for each method.
     */
    private final ServiceClientCallback callback = (ServiceClientCallback) Proxy.newProxyInstance(
            ServiceClientCallback.class.getClassLoader(), new Class<?>[] { ServiceClientCallback.class },
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    switch (method.getName()) {
                        case "equals":
                            // Object methods are answered by identity, so the proxy can be
                            // compared and stored like a normal object without being recorded as a
                            // callback.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "callback";
                        default:
                            // Each call adds two entries, the method name and then its first
                            // argument or null. callbacks therefore holds name/response pairs,
                            // which await removes two at a time.
                            callbacks.add(method.getName());
                            callbacks.add(args == null ? null : args[0]);
                            return null;
                    }
                }
            });

    @After
    public void destroyService() {
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    @Test
    public void boundClientIsRefusedBadBootParametersAndBootsWithGoodOnes() throws Exception {
        // Before any boot, a state request is refused. Each boot attempt after that changes one
        // field of the otherwise valid parameters and expects its own error code.
        ServiceClient client = bindAsLink100();

        client.requestCoreState();
        assertEquals(UbiErrorCode.CORE_BOOT_REQUIRED, awaitError());
        client.bootCore(parameters().setUserName(" ").build());
        assertEquals(UbiErrorCode.USERNAME_MISSING_OR_MALFORMED, awaitError());
        client.bootCore(parameters().setApiKey(null).build());
        assertEquals(UbiErrorCode.API_KEY_MISSING_OR_INVALID, awaitError());
        // 70000 is above 65535, the largest TCP port.
        client.bootCore(parameters().setWebfleetMessagingServerPort(70000).build());
        assertEquals(UbiErrorCode.WEBFLEET_MESSAGING_SERVER_PORT_MISSING_OR_INVALID, awaitError());
        client.bootCore(parameters().setDongleBtDevice(null).build());
        assertEquals(UbiErrorCode.DONGLE_BT_ADDRESS_MISSING, awaitError());

        // Valid parameters boot the core, and a second boot with the same parameters is refused.
        client.bootCore(parameters().build());
        await("onCoreBooted");
        client.bootCore(parameters().build());
        assertEquals(UbiErrorCode.CORE_ALREADY_BOOTED, awaitError());

        client.requestCoreState();
        ServiceClientCallback.CoreStateResponse state = (ServiceClientCallback.CoreStateResponse) await("onCoreState");
        assertEquals("00:11:22:AA:BB:CC", state.coreState.btAddressViaClient);
        assertEquals("driver", state.coreState.userName);
    }

    @Test
    public void dongleFramesRoundTripAndCorruptedOnesAreRefused() throws Exception {
        DongleProtocolHelper helper = new DongleProtocolHelper();
        // The payload holds the END and ESC bytes, so the round trip also checks that these marker
        // values come back unchanged inside the data.
        byte[] payload = { 0x1B, 0x08, DongleProtocolHelper.END, DongleProtocolHelper.ESC, 0x10 };
        byte[] frame = helper.encode(payload);
        DongleProtocolHelper.DongleMessage message = helper.decode(new ByteArrayInputStream(frame));
        assertArrayEquals(payload, message.payload);
        assertEquals(DongleProtocolHelper.PDU_TYPE_DATAGRAM, message.pduType);
        assertEquals(DongleProtocolHelper.PROTOCOL_TYPE_BINARY, message.protocolType);

        // Flips the lowest bit of the second-last byte of the frame, which the test expects to
        // fail the CRC check on decode.
        frame[frame.length - 2] ^= 1;
        try {
            helper.decode(new ByteArrayInputStream(frame));
            fail("corrupted frame decoded");
        } catch (IOException e) {
            throw e;
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("bad CRC"));
        }
    }

    /** Binds the service the way Link100 does and returns the core's client. */
    private ServiceClient bindAsLink100() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, DirectCoreService.class);
        // Robolectric creates the service, and its binder is taken from onBind directly. The
        // binder is then registered with the shadow application, so bindService hands it to the
        // connection.
        serviceController = Robolectric.buildService(DirectCoreService.class, intent).create();
        IBinder binder = serviceController.get().onBind(intent);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, DirectCoreService.class), binder);
        // A one-element array lets the anonymous connection store the core it receives.
        final Core[] core = new Core[1];
        application.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                core[0] = (Core) ((InterfaceServiceBinder<?>) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the queued connection callback on the main looper. Without this, core[0] would
        // still be null at the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(core[0]);
        // The callback is added before the client is handed out, so answers to the test's requests
        // are recorded.
        core[0].addCallback(callback);
        return core[0].getServiceClient();
    }

    private static CoreBootParameter.Builder parameters() {
        // Every field is valid here, and each test overrides one setter to make a single bad
        // parameter. The Bluetooth device comes from the default adapter that Robolectric
        // supplies.
        return CoreBootParameter.builder()
                .setUserName("driver")
                .setPassword("secret")
                .setApiKey("api-key")
                .setDongleBtDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC"))
                .setWebfleetConnectServerHostName("http://127.0.0.1:1")
                .setWebfleetMessagingServerHostName("127.0.0.1")
                .setWebfleetMessagingServerPort(1);
    }

    private UbiErrorCode awaitError() throws InterruptedException {
        return ((ServiceClientCallback.UbiErrorCodeResponse) await("onError")).errorCode;
    }

    /** Waits for the named callback, skipping others, and returns its response. */
    private Object await(String name) throws InterruptedException {
        // Polls for up to ten seconds. Each round idles the main looper so posted callbacks run,
        // then drains the recorded pairs and drops those with another name. It sleeps 10 ms
        // between rounds and fails the test if the name never comes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            while (!callbacks.isEmpty()) {
                Object method = callbacks.remove(0);
                Object response = callbacks.remove(0);
                if (method.equals(name)) {
                    return response;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + name);
        return null;
    }
}
