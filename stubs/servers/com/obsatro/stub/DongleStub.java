/*
 * Plain stand-in of the LINK 100 OBD dongle, reached over a Bluetooth RFCOMM socket (see
 * ShadowStubDongleDevice): SLIP/CRC frames of DongleProtocolHelper carrying kaki messages. It answers
 * the MTU exchange and acks each datagram; it answers device info, activation (accepted only with the
 * key it was given), clock sync, upload of the drives it recorded, device status, DTC list and
 * odometer change; while asked, it streams engine status and OBD real-time data from the drive that
 * the run hands to {@link #drive}: one sample per tick, the engine on while samples remain, the
 * odometer advancing by each sample's speed. It takes a firmware update's fragments in order,
 * checks the whole image (see {@link #firmwareImage}) and, asked to install it, runs its version
 * from then on, restarting as a dongle does (the link drops).
 */
package com.obsatro.stub;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.protocols.robin.kaki.*;
import com.obsatro.business.ubi.core.DongleProtocolHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public final class DongleStub {

    private static final Map<String, DongleStub> BY_ADDRESS = new ConcurrentHashMap<>();

    /** The stand-in answering a socket to that Bluetooth address, or null. */
    static DongleStub at(String address) {
        return BY_ADDRESS.get(address);
    }

    public final String address;
    public final String muid;
    public final String vin;
    private final String activationKey;
    private final long tickMs;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final DongleProtocolHelper frames = new DongleProtocolHelper();
    /** Trouble codes the car reports. */
    public final List<String> dtcCodes = new CopyOnWriteArrayList<>();
    /** Drive records not uploaded yet. */
    private final List<byte[]> records = new CopyOnWriteArrayList<>();
    private volatile OutputStream toPhone;
    private volatile long odometerInM;
    private volatile int[] speeds = new int[0];
    private volatile int sample = -1;
    private volatile long driveStartOdometer;
    private volatile boolean activated;
    private volatile int[] version = { 2, 0, 1 };
    private Long firmwareUpdateId;
    private byte[] firmware;
    private int firmwareReceived;
    private volatile int disconnectCount;
    private ScheduledFuture<?> engineStream;
    private ScheduledFuture<?> obdStream;
    private ScheduledFuture<?> driveClock;

    /**
     * @param address Bluetooth address the app is set to
     * @param activationKey the activation key (cak) the web API hands out for this dongle
     * @param odometerInM odometer at the start
     * @param tickMs period of the streams and of the drive samples
     */
    public DongleStub(String address, String muid, String vin, String activationKey, long odometerInM, long tickMs) {
        this.address = address;
        this.muid = muid;
        this.vin = vin;
        this.activationKey = activationKey;
        this.odometerInM = odometerInM;
        this.tickMs = tickMs;
        BY_ADDRESS.put(address, this);
    }

    public long odometerInM() {
        return odometerInM;
    }

    public boolean isActivated() {
        return activated;
    }

    /** The application version it runs, major.minor.build. */
    public String firmwareVersion() {
        return version[0] + "." + version[1] + "." + version[2];
    }

    /**
     * A firmware image this dongle installs: its application version (major, minor, build: one byte each), the code,
     * then the CRC-32 of all before it (4 bytes, big-endian).
     */
    public static byte[] firmwareImage(int major, int minor, int build, byte[] code) {
        ByteBuffer image = ByteBuffer.allocate(3 + code.length + 4).put((byte) major).put((byte) minor)
                .put((byte) build).put(code);
        CRC32 crc = new CRC32();
        crc.update(image.array(), 0, image.position());
        return image.putInt((int) crc.getValue()).array();
    }

    /** Starts a drive: the engine goes on and one speed (km/h) is driven per tick; then it goes off. */
    public synchronized void drive(int... speedsKmh) {
        speeds = speedsKmh.clone();
        driveStartOdometer = odometerInM;
        sample = 0;
        driveClock = timer.scheduleAtFixedRate(this::advance, tickMs, tickMs, TimeUnit.MILLISECONDS);
    }

    public boolean isEngineOn() {
        return sample >= 0 && sample < speeds.length;
    }

    private synchronized void advance() {
        if (!isEngineOn()) {
            return;
        }
        odometerInM += speeds[sample] * tickMs / 3600;
        if (++sample == speeds.length) {
            driveClock.cancel(false);
            records.add(("drive " + driveStartOdometer + "-" + odometerInM).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Drops the Bluetooth link, as when the dongle loses power; the phone has to connect again. */
    public synchronized void dropLink() throws IOException {
        stopStreams();
        disconnectCount++;
        if (toPhone != null) {
            toPhone.close();
            toPhone = null;
        }
    }

    public void stop() throws IOException {
        dropLink();
        timer.shutdownNow();
        BY_ADDRESS.remove(address);
    }

    /** Serves one socket: reads the phone's frames from one stream and answers on the other. */
    synchronized void attach(InputStream fromPhone, OutputStream toPhone) {
        this.toPhone = toPhone;
        Thread reader = new Thread(() -> serve(fromPhone, toPhone), "DONGLE-STUB");
        reader.setDaemon(true);
        reader.start();
    }

    private void serve(InputStream fromPhone, OutputStream out) {
        try {
            while (true) {
                DongleProtocolHelper.DongleMessage message = frames.decode(fromPhone);
                if (message.pduType == DongleProtocolHelper.PDU_TYPE_MTU_EXCHANGE) {
                    write(out, frames.encodeMtuExchange());
                } else if (message.pduType == DongleProtocolHelper.PDU_TYPE_DATAGRAM) {
                    write(out, frames.encodeAck());
                    IProtocolBlock request = ProtocolHelper.decodeMessage(message.payload);
                    answer(request);
                }
            }
        } catch (Exception e) {
            // the phone closed the socket or the link was dropped: the link goes down on both sides
            synchronized (this) {
                if (toPhone == out) {
                    stopStreams();
                    toPhone = null;
                }
            }
            try {
                out.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private synchronized void write(OutputStream out, byte[] frame) throws IOException {
        if (out == null || out != toPhone) {
            throw new IOException("link dropped");
        }
        out.write(frame);
        out.flush();
    }

    private void send(ProtocolBlockRobinKaki message) {
        try {
            write(toPhone, frames.encode(message.encodeBytes()));
        } catch (Exception e) {
            System.err.println("dongle stand-in: " + message.getClass().getSimpleName() + " not sent: " + e);
            stopStreams();
        }
    }

    private synchronized void stopStreams() {
        if (engineStream != null) {
            engineStream.cancel(false);
        }
        if (obdStream != null) {
            obdStream.cancel(false);
        }
    }

    private void answer(IProtocolBlock request) {
        if (request instanceof ProtocolBlockRobinKakiDeviceInfoRequest) {
            ProtocolBlockRobinKakiDeviceInfoResponse info = new ProtocolBlockRobinKakiDeviceInfoResponse();
            info.refid = ((ProtocolBlockRobinKakiDeviceInfoRequest) request).refid;
            info.muid = muid;
            info.vin = vin;
            info.dongleVersionInfo = new ProtocolStructRobinKakiDongleVersionInfo();
            info.dongleVersionInfo.hardwareVersion = 1;
            info.dongleVersionInfo.loaderMajorVersion = 1;
            info.dongleVersionInfo.loaderMinorVersion = 0;
            info.dongleVersionInfo.loaderBuild = 1;
            info.dongleVersionInfo.applicationMajorVersion = version[0];
            info.dongleVersionInfo.applicationMinorVersion = version[1];
            info.dongleVersionInfo.applicationBuild = version[2];
            info.btAddressDongle = macBytes(address);
            info.btAddressSmartphone = new byte[6];
            info.isAuthorized = activated;
            send(info);
        } else if (request instanceof ProtocolBlockRobinKakiActivationStartRequest) {
            activated = activationKey.equals(((ProtocolBlockRobinKakiActivationStartRequest) request).activationKey);
            ProtocolBlockRobinKakiActivationFinished finished = new ProtocolBlockRobinKakiActivationFinished();
            finished.isActivated = activated;
            send(finished);
        } else if (request instanceof ProtocolBlockRobinKakiClockSynchronizationRequest) {
            ProtocolBlockRobinKakiClockSynchronizationResponse sync = new ProtocolBlockRobinKakiClockSynchronizationResponse();
            Integer refid = ((ProtocolBlockRobinKakiClockSynchronizationRequest) request).refid;
            sync.refid = refid == null ? 0 : refid;
            sync.result = ProtocolEnumRobinKakiClockSyncResult.SYNCHRONIZED;
            send(sync);
        } else if (request instanceof ProtocolBlockRobinKakiUploadRequest) {
            upload(((ProtocolBlockRobinKakiUploadRequest) request).refid);
        } else if (request instanceof ProtocolBlockRobinKakiEngineStatusUpdateStart) {
            synchronized (this) {
                stopStreams();
                engineStream = timer.scheduleAtFixedRate(() -> {
                    ProtocolBlockRobinKakiEngineStatusUpdate status = new ProtocolBlockRobinKakiEngineStatusUpdate();
                    status.engineOn = isEngineOn();
                    send(status);
                }, 0, tickMs, TimeUnit.MILLISECONDS);
            }
        } else if (request instanceof ProtocolBlockRobinKakiEngineStatusUpdateStop) {
            cancel(engineStream);
        } else if (request instanceof ProtocolBlockRobinKakiObdRTDataStartRequest) {
            synchronized (this) {
                cancel(obdStream);
                obdStream = timer.scheduleAtFixedRate(this::sendObdChunk, 0, tickMs, TimeUnit.MILLISECONDS);
            }
        } else if (request instanceof ProtocolBlockRobinKakiObdRTDataEndRequest) {
            cancel(obdStream);
        } else if (request instanceof ProtocolBlockRobinKakiDeviceStatusRequest) {
            ProtocolBlockRobinKakiDeviceStatusResponse status = new ProtocolBlockRobinKakiDeviceStatusResponse();
            status.refid = ((ProtocolBlockRobinKakiDeviceStatusRequest) request).refid;
            status.odometer = odometerInM;
            status.disconnectCount = disconnectCount;
            send(status);
        } else if (request instanceof ProtocolBlockRobinKakiObdDtcRequest) {
            ProtocolBlockRobinKakiObdDtcResponse dtc = new ProtocolBlockRobinKakiObdDtcResponse();
            dtc.refid = ((ProtocolBlockRobinKakiObdDtcRequest) request).refid;
            dtc.milStatus = !dtcCodes.isEmpty();
            dtc.dtcListMode3 = new ArrayList<>(dtcCodes);
            send(dtc);
        } else if (request instanceof ProtocolBlockRobinKakiOdometerChangeRequest) {
            ProtocolBlockRobinKakiOdometerChangeRequest change = (ProtocolBlockRobinKakiOdometerChangeRequest) request;
            ProtocolBlockRobinKakiOdometerChangeResponse response = new ProtocolBlockRobinKakiOdometerChangeResponse();
            response.refid = change.refid;
            response.status = ProtocolEnumRobinKakiOdometerChangeStatus.OK;
            odometerInM = change.odometer;
            send(response);
        } else if (request instanceof ProtocolBlockRobinKakiFirmwareUpdateFragment) {
            takeFragment((ProtocolBlockRobinKakiFirmwareUpdateFragment) request);
        } else if (request instanceof ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest) {
            install(((ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest) request).firmwareUpdateId);
        }
    }

    /**
     * Stores a fragment at its position: a new update id starts a new image, a fragment past the end of what it has
     * is refused. With the image complete, it reports whether the image is whole.
     */
    private synchronized void takeFragment(ProtocolBlockRobinKakiFirmwareUpdateFragment fragment) {
        if (!fragment.firmwareUpdateId.equals(firmwareUpdateId)) {
            firmwareUpdateId = fragment.firmwareUpdateId;
            firmware = new byte[fragment.firmwareSize];
            firmwareReceived = 0;
        }
        int start = fragment.fragmentStartPosition;
        boolean fits = start <= firmwareReceived && start + fragment.fragment.length <= firmware.length;
        if (fits) {
            System.arraycopy(fragment.fragment, 0, firmware, start, fragment.fragment.length);
            firmwareReceived = Math.max(firmwareReceived, start + fragment.fragment.length);
        }
        ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus status = new ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus();
        status.firmwareUpdateId = firmwareUpdateId;
        status.fragmentStartPosition = start;
        status.fragmentSize = fragment.fragment.length;
        status.fragmentStatus = fits ? ProtocolEnumRobinKakiFragmentStatus.OK : ProtocolEnumRobinKakiFragmentStatus.ERROR;
        send(status);
        if (fits && firmwareReceived == firmware.length) {
            ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus integrity = new ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus();
            integrity.firmwareUpdateId = firmwareUpdateId;
            integrity.integrityStatus = isWhole(firmware) ? ProtocolEnumRobinKakiIntegrityStatus.OK
                    : ProtocolEnumRobinKakiIntegrityStatus.ERROR;
            send(integrity);
        }
    }

    private static boolean isWhole(byte[] image) {
        if (image.length < 7) {
            return false;
        }
        CRC32 crc = new CRC32();
        crc.update(image, 0, image.length - 4);
        return (int) crc.getValue() == ByteBuffer.wrap(image, image.length - 4, 4).getInt();
    }

    /** Installs the complete, whole image of that update and restarts. */
    private void install(Long updateId) {
        synchronized (this) {
            if (!updateId.equals(firmwareUpdateId) || firmwareReceived != firmware.length || !isWhole(firmware)) {
                return;
            }
            version = new int[] { firmware[0] & 0xff, firmware[1] & 0xff, firmware[2] & 0xff };
            firmwareUpdateId = null;
        }
        try {
            dropLink();
        } catch (IOException e) {
            // the link is down either way
        }
    }

    private synchronized void cancel(ScheduledFuture<?> stream) {
        if (stream != null) {
            stream.cancel(false);
        }
    }

    private void sendObdChunk() {
        ProtocolBlockRobinKakiObdRTDataChunk chunk = new ProtocolBlockRobinKakiObdRTDataChunk();
        int speed = isEngineOn() ? speeds[sample] : 0;
        chunk.odometer = odometerInM;
        chunk.vehicleSpeed = speed;
        chunk.engineRpm = isEngineOn() ? 800 + speed * 25 : 0;
        chunk.batteryVoltage = isEngineOn() ? 14100 : 12600;
        chunk.coolantTemperature = 90;
        send(chunk);
    }

    private void upload(Integer refid) {
        List<byte[]> batch = new ArrayList<>(records);
        int total = 0;
        for (byte[] record : batch) {
            total += record.length;
        }
        ProtocolBlockRobinKakiUploadResponse response = new ProtocolBlockRobinKakiUploadResponse();
        response.refid = refid;
        response.status = ProtocolEnumRobinKakiUploadRequestStatus.OK;
        response.totalUploadSize = total;
        send(response);
        for (byte[] record : batch) {
            ProtocolBlockRobinKakiUploadData data = new ProtocolBlockRobinKakiUploadData();
            data.kibaMessage = record;
            data.uploadSize = record.length;
            send(data);
        }
        records.removeAll(batch);
        ProtocolBlockRobinKakiUploadEnd end = new ProtocolBlockRobinKakiUploadEnd();
        end.refid = refid == null ? 0 : refid;
        end.status = ProtocolEnumRobinKakiUploadEndStatus.SUCCESS;
        send(end);
    }

    private static byte[] macBytes(String address) {
        String[] parts = address.split(":");
        byte[] mac = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return mac;
    }
}
