/*
 * Runs the core of a service that relays between clients, a Bluetooth dongle and a remote WFM
 * server. Client messages arrive through CoreServiceHandler, which registers the message's replyTo
 * messenger as a client sender and hands the message to processClientMessage; that method gates
 * every message by boot status and pushes accepted ones onto the CoreQueue. The constructor's init
 * builds the core queue, client sender set, listeners and both transceivers, while initCoreState
 * loads the per-user state and initTransceivers then wires outbound queues, senders and
 * transceivers together. The listener classes forward transceiver and queue events to all client
 * senders. release shuts everything down and reinit rebuilds it, both shared state that handler
 * threads and transceiver callbacks read.
 */
package com.obsatro.business.ubi.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obsatro.business.commons.api.KeyParcelablePair;
import com.obsatro.business.commons.api.KeySerializablePair;
import com.obsatro.business.commons.crypto.SSLSocketFactoryProvider;
import com.obsatro.business.commons.tools.GenericSerializableDao;
import com.obsatro.business.commons.tools.IdGenerator;
import com.obsatro.business.commons.tools.MessageTool;
import com.obsatro.business.commons.tools.StringUtils;
import com.obsatro.business.ubi.commons.api.AppVersionInfo;
import com.obsatro.business.ubi.commons.api.ConnectionStatus;
import com.obsatro.business.ubi.commons.api.CoreInitializationStatus;
import com.obsatro.business.ubi.commons.api.EndpointConnectedStatus;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.commons.misc.ClientProtocolDefinitionChecker;
import com.obsatro.business.ubi.service.R;
import com.obsatro.business.webfleet.connect.common.WfcCredentials;
import com.obsatro.business.webfleet.connect.common.WfcEndpoint;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Date;

/**
 * Controls the core service: keeps the registered client senders, the stored core state and the
 * transceivers and outbound queues for the dongle and the WFM server
 */
public class CoreServiceController {
    
    /**
     * Entry point for messages sent to the service. With no registered senders and no replyTo, the
     * message is dropped and the service stops itself. Otherwise any replyTo is wrapped and added
     * if the set does not already hold it, and the message goes through the boot gate.
     */
    public class CoreServiceHandler extends Handler {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(final Message msg) {
            if (CoreServiceController.this.clientSenderSet.isEmpty() && (msg.replyTo == null)) {
                Log.e(LOG_TAG, "client messenger missing in 'message.replyTo', finishing core service...");
                CoreServiceController.this.coreService.stopSelf();
            } else {
                if (msg.replyTo != null) {
                    final ClientSenderSet osm = CoreServiceController.this.clientSenderSet;
                    // A fresh wrapper is built for every message, so the contains check is what
                    // keeps one messenger from being registered twice.
                    final MessengerBasedClientSender sender = new MessengerBasedClientSender(msg.replyTo,
                                                                                             CoreServiceController.this);
                    if (!osm.contains(sender)) {
                        CoreServiceController.this.addClientSender(sender);
                    }
                }
                // Runs even when replyTo is null, as long as at least one sender is already
                // registered.
                processClientMessage(msg);
            }
        }
    }
    
    
    /**
     * Records how the current boot was triggered: START_SERVICE when the boot message carried the
     * CORE_BOOT extra set to true, BIND_SERVICE when it did not or after reinit,
     * NOT_STARTED_NOR_BOUND before any boot and after release.
     */
    public enum CoreServiceStartedVia {
                                       NOT_STARTED_NOR_BOUND,
                                       START_SERVICE,
                                       BIND_SERVICE
    }
    
    private static final String LOG_TAG = CoreServiceController.class.getName();
    
    /**
     * Receives accepted client messages and start intents. It is replaced on every init, so
     * references taken earlier go stale after reinit.
     */
    private CoreQueue coreQueue;
    
    /**
     * Volatile so a status written on one thread is seen by handler code and transceiver callbacks
     * running on others.
     */
    private volatile CoreInitializationStatus coreInitializationStatus = CoreInitializationStatus.NOT_BOOTED;
    
    private volatile CoreServiceStartedVia coreServiceStartedBy = CoreServiceStartedVia.NOT_STARTED_NOR_BOUND;
    
    /**
     * Recipients of all errors, boot and status notifications. init replaces it, so a reinit drops
     * every registered sender until clients send again with replyTo.
     */
    private ClientSenderSet clientSenderSet;
    
    /**
     * Created only in initCoreState, so saveCoreState needs initCoreState to have run first.
     */
    private GenericSerializableDao<InternalCoreState> coreStateDao;
    
    /**
     * Per-user state loaded or created by initCoreState; startWfmTransceiver reads its muid, so it
     * must be set before that call.
     */
    private InternalCoreState internalCoreState;
    
    /**
     * Created in initTransceivers only; null until then.
     */
    private OutboundQueue wfmOutboundQueue;
    
    private WfmOnOutboundQueueStatusListener wfmOnOutboundQueueStatusListener;
    
    private WfmOnConnectionStatusListener wfmOnConnectionStatusListener;
    
    private WfmOnCommunicationListener wfmOnCommunicationListener;
    
    private WfmSender wfmSender;
    
    private WfmTransceiver wfmTransceiver;
    
    /**
     * Created in initTransceivers only; null until then.
     */
    private OutboundQueue dongleOutboundQueue;
    
    private DongleOnOutboundQueueStatusListener dongleOnOutboundQueueStatusListener;
    
    private DongleOnConnectionStatusListener dongleOnConnectionStatusListener;
    
    private DongleOnCommunicationListener dongleOnCommunicationListener;
    
    /**
     * Recreated by init, so a timeout set through setDongleDisconnectOnIdleTimeout returns to the
     * task's default after a reinit.
     */
    private DisconnectOnIdleTask disconnectOnIdleTask;

    /**
     * Built once in the constructor from a raw resource and reused by every later
     * createTransceivers call.
     */
    private SSLSocketFactoryProvider socketFactoryProvider;
    
    private DongleSender dongleSender;
    
    private DongleTransceiver dongleTransceiver;
    
    private HandlerRegistry handlerRegistry;
    
    
    private final CoreService coreService;
    
    
    private final MessageTool mt;
    
    /**
     * One-shot flag set by enableAutomaticDongleActivation and cleared when read by
     * getAndResetAutomaticDongleActivation.
     */
    private boolean automaticDongleActivation = false;
    
    
    /**
     * @param coreService the core service instance
     */
    CoreServiceController(final CoreService coreService) {
        // The protocol check runs before any field is set, so a failure there stops construction
        // early.
        Log.i(LOG_TAG, "checking client protocol consistency...");
        ClientProtocolDefinitionChecker.check();
        this.coreService = coreService;
        this.mt = new MessageTool();
        // getDefaultAdapter returns null on devices without Bluetooth, hence the guard before
        // cancelling discovery.
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            defaultAdapter.cancelDiscovery();
        }
        this.socketFactoryProvider = new SSLSocketFactoryProvider(coreService,
                R.raw.serversmartphonestore);
        // Builds everything that reinit also rebuilds; the SSL provider and message tool above
        // survive reinit.
        init();
    }
    
    
    /**
     * Order matters: the registry and idle task must exist before the core queue that takes them,
     * and the listeners and core queue before createTransceivers passes them on. Outbound queues,
     * senders and core state are not created here; initCoreState and initTransceivers supply them.
     */
    private void init() {
        this.handlerRegistry = new HandlerRegistry(this);
        this.disconnectOnIdleTask = new DisconnectOnIdleTask(this);
        this.coreQueue = new CoreQueue(this.handlerRegistry, this.disconnectOnIdleTask);
        this.clientSenderSet = new ClientSenderSet();
        this.dongleOnConnectionStatusListener = new DongleOnConnectionStatusListener();
        this.wfmOnConnectionStatusListener = new WfmOnConnectionStatusListener();
        this.dongleOnOutboundQueueStatusListener = new DongleOnOutboundQueueStatusListener();
        this.wfmOnOutboundQueueStatusListener = new WfmOnOutboundQueueStatusListener();
        this.dongleOnCommunicationListener = new DongleOnCommunicationListener();
        this.wfmOnCommunicationListener = new WfmOnCommunicationListener();
        createTransceivers();
    }
    
    
    /**
     * A bind that arrives while the core was started via START_SERVICE tears it down and rebuilds
     * it as bound; a bind in any other state changes nothing.
     */
    void onBind() {
        if (this.coreServiceStartedBy == CoreServiceStartedVia.START_SERVICE) {
            reinit();
        }
    }
    
    
    /**
     * Handles a start command of the core service
     * @param intent the intent
     */
    void processStartCommand(final Intent intent) {
        
        // ignore start command if already started
        if ((this.coreServiceStartedBy == CoreServiceStartedVia.NOT_STARTED_NOR_BOUND) ||
            (this.coreServiceStartedBy == CoreServiceStartedVia.START_SERVICE)) {
            
            // Accepted when nothing is started yet or the core was started via START_SERVICE, so
            // repeated start commands in that mode are queued again; only a core started via
            // BIND_SERVICE ignores them.
            try {
                this.coreQueue.push(intent);
            } catch (final ClientRelevantException cre) {
                // error handling
                Log.e(getClass().getName(), "exception occured while handling intent message '" + intent
                                            + "', informing client if existing", cre);
                // The error from the queue goes to every registered sender with its code and
                // description.
                this.clientSenderSet.sendError(cre.getErrorCode(), cre.getDescription());
            }
        } else {
            // trying twice to start core service
            Log.w(LOG_TAG, "Core was already started or bound ('" + this.coreServiceStartedBy + "'), ignoring...");
        }
    }
    
    

    /**
     * Sets the legacy client sender
     * @param remoteService The new remoteService value
     */
    public void setClientSender(final ClientSender remoteService) {
        // Sets the sender the set keeps separately from the added ones.
        this.clientSenderSet.setLegacyClientSender(remoteService);
    }
    

    /**
     * Adds the given client sender to the list of currently registered client sender
     * @param clientSender the client sender to add
     */
    public void addClientSender(final ClientSender clientSender) {
        this.clientSenderSet.add(clientSender);
    }
    

    /**
     * Removes the given client sender from the list of currently registered client sender
     * @param clientSender the client sender to remove
     */
    public void removeClientSender(final ClientSender clientSender) {
        this.clientSenderSet.remove(clientSender);
    }


    /**
     * Get the context field.
     *
     * @return The context value
     */
    public Service getContext() {
        return this.coreService;
    }


    /**
     * Called from init, so each reinit replaces both transceivers. Both feed the shared core queue
     * and report through this controller's listeners; only the WFM transceiver takes the SSL
     * socket factory provider.
     */
    protected void createTransceivers() {
        this.wfmTransceiver = new WfmTransceiver(this.coreQueue,
                                                    this.socketFactoryProvider,
                                                    this.wfmOnConnectionStatusListener,
                                                    this.wfmOnCommunicationListener);
        this.dongleTransceiver = new DongleTransceiver(this.coreQueue,
                                                this.dongleOnConnectionStatusListener,
                                                this.dongleOnCommunicationListener);
    }
    
    /**
     * Creates a message from the given data and processes it as client message.
     * @param msgId the message id
     * @param data the data of the message (or <code>null</code>)
     */
    public void send(final int msgId, final KeySerializablePair... data) {
        // The built message has no replyTo and passes the same boot gate as client messages, so
        // before boot any id other than 0 only produces a CORE_BOOT_REQUIRED error.
        processClientMessage(this.mt.create(msgId, data));
    }
    
    /**
     * Creates a message from the given data and parcelable and processes it as client message.
     * @param msgId the message id
     * @param parcelable the parcelable to send
     * @param data the data of the message (or <code>null</code>)
     */
    public void send(final int msgId, final KeyParcelablePair parcelable, final KeySerializablePair... data) {
        final Message msg = this.mt.create(msgId, data);
        // The parcelable is added to the message's data bundle after creation, under its own key
        // beside the serializable pairs.
        msg.getData().putParcelable(parcelable.key, parcelable.value);
        processClientMessage(msg);
    }
    
    
    /**
     * Delete all files from core service file dir
     */
    public void deleteAllFiles() {
        // Removes only the direct children of the files dir. File.delete fails on a non-empty
        // directory and its result is ignored here, so such children stay while still being logged
        // as deleted.
        final File filesDir = this.coreService.getFilesDir();
        Log.i(LOG_TAG, "Deleting all files in '" + filesDir.getAbsolutePath() + "'...");
        for (final File child : filesDir.listFiles()) {
            child.delete();
            Log.i(LOG_TAG, "Deleting file '" + child.getAbsolutePath() + "'...");
        }
        Log.i(LOG_TAG, "Deleted all files in '" + filesDir.getAbsolutePath() + "'");
    }
    
    
    /**
     * @return the set of registered client sender
     */
    public ClientSenderSet getClientSenderSet() {
        return this.clientSenderSet;
    }
    
    
    /**
     * @return this object's core state
     */
    public InternalCoreState getInternalCoreState() {
        return this.internalCoreState;
    }


    /**
     * @return this class's wfm sender
     */
    public WfmSender getWfmSender() {
        return this.wfmSender;
    }


    /**
     * @return the dongle sender
     */
    public DongleSender getDongleSender() {
        return this.dongleSender;
    }
    
    
    /**
     * @return this class's dongle transceiver
     */
    public DongleTransceiver getDongleTransceiver() {
        return this.dongleTransceiver;
    }
    
    
    /**
     * @return this class's wfm transceiver
     */
    public WfmTransceiver getWfmTransceiver() {
        return this.wfmTransceiver;
    }
    
    
    /**
     * @return the wfmOutboundQueue
     */
    public OutboundQueue getWfmOutboundQueue() {
        return this.wfmOutboundQueue;
    }
    
    
    /**
     * @return the dongleOutboundQueue
     */
    public OutboundQueue getDongleOutboundQueue() {
        return this.dongleOutboundQueue;
    }
    
    
    /**
     * @return the coreQueue
     */
    public CoreQueue getCoreQueue() {
        return this.coreQueue;
    }
    
    
    /**
     * @return the coreInitializationStatus
     */
    public CoreInitializationStatus getCoreInitializationStatus() {
        return this.coreInitializationStatus;
    }
    
    
    /**
     * @return the coreServiceStartedBy
     */
    public CoreServiceStartedVia getCoreServiceStartedBy() {
        return this.coreServiceStartedBy;
    }
    
    
    /**
     * Save the core state
     */
    public void saveCoreState() {
        // With a blank user id nothing is written; otherwise the name matches what initCoreState
        // loads, e.g. user id "42" is saved as "core.state.42".
        if (StringUtils.hasNoTextNoTrim(this.internalCoreState.userId)) {
            Log.w(LOG_TAG, "no user id set, skip saving of core state...");
        } else {
            this.coreStateDao.save(this.internalCoreState, "core.state." + this.internalCoreState.userId);
        }
    }
    
    
    /**
     * Init core state
     * @param userId client user id
     * @param userName client user name
     * @return <code>true</code> if a new core state was created
     * @throws Exception exception
     */
    public boolean initCoreState(final String userId,
                                 final String userName) throws Exception {
        final String msgPrefix = "";
        Log.i(LOG_TAG, msgPrefix + "start initialization of core state...");
        // A new DAO is made on every call, replacing any earlier one.
        this.coreStateDao = new GenericSerializableDao<InternalCoreState>(this.coreService);
        boolean coreStateIsNew = false;
        final String name = "core.state." + userId;
        // A null result means no state was stored for this user, which triggers creation of a new
        // one below.
        this.internalCoreState = this.coreStateDao.load(name);
        if (this.internalCoreState == null) {
            Log.i(LOG_TAG, msgPrefix + "Core state not found for name = " + name + ", creating new core state...");
            this.internalCoreState =  new InternalCoreState();
            this.internalCoreState.userId = userId;
            this.internalCoreState.userName = userName;
            // A new state starts with the idle task's current timeout, 180000 ms unless changed
            // beforehand. A loaded state keeps its stored fields, including a user name that may
            // differ from the one passed in.
            this.internalCoreState.dongleConnectionOnIdleTimeout = this.disconnectOnIdleTask.getDisconnectionTimeout();
            coreStateIsNew = true;
        }
        Log.i(LOG_TAG, msgPrefix + "finished initialization of core state");
        // True only when no stored state was found and a new one was built; the new state is not
        // saved here.
        return coreStateIsNew;
    }
    
    /**
     * @param userId the client user id
     * @param wfcCredentials the WFC credentials
     * @param wfcEndpoint the WFC endpoint
     * @param socketAddress optional socket address
     * @throws Exception exception
     */
    public void initTransceivers(final String userId,
                                 final WfcCredentials wfcCredentials,
                                 final WfcEndpoint wfcEndpoint,
                                 final InetSocketAddress socketAddress) throws Exception {
        Log.i(LOG_TAG, "starting transceiver initialization...");
        // Each message type has its own id generator, persisted under a name built from the type's
        // suffix, so dongle and server message ids are counted separately.
        final IdGenerator dongleIdGenerator = new IdGenerator(this.coreService, "message.ids." + CoreConstants.MessageType.KAKI.suffix, 5L);
        dongleIdGenerator.init();
        // The queue is created before the sender because the sender is built around it; it reports
        // size changes through the dongle queue listener.
        this.dongleOutboundQueue = new OutboundQueue(this.coreService,
                                             CoreConstants.MessageType.KAKI,
                                             userId,
                                             this.dongleOnOutboundQueueStatusListener);
        this.dongleSender = new DongleSender(dongleIdGenerator,
                                      this.dongleOutboundQueue,
                                      userId,
                                      this);
        // Links the queue to the transceiver created in init; this must happen before the
        // transceiver's own init receives the same queue.
        this.dongleOutboundQueue.setTransceiver(this.dongleTransceiver);
        // The transceiver gets the client sender set current at this moment; a later reinit
        // replaces the set but not this reference until initTransceivers runs again.
        this.dongleTransceiver.init(this.clientSenderSet, 
                                    this.dongleOutboundQueue,
                                    CoreConstants.DONGLE_BT_SERVICE_UUID);
        // Receiving is set up before sending for both endpoints, each under its own label.
        this.dongleTransceiver.initReceiving("DONGLE-RECEIVER");
        this.dongleTransceiver.initSending("DONGLE-SENDER");
        // Same sequence for the server side, with credentials, endpoint and the optional socket
        // address handed to the transceiver; unlike the dongle sender, the WFM sender gets no
        // controller reference.
        final IdGenerator wfmIdGenerator = new IdGenerator(this.coreService, "message.ids." + CoreConstants.MessageType.KIWI.suffix, 5L);
        wfmIdGenerator.init();
        this.wfmOutboundQueue = new OutboundQueue(this.coreService,
                                      CoreConstants.MessageType.KIWI,
                                      userId,
                                      this.wfmOnOutboundQueueStatusListener);
        this.wfmSender = new WfmSender(wfmIdGenerator,
                                       this.wfmOutboundQueue,
                                       userId);
        this.wfmOutboundQueue.setTransceiver(this.wfmTransceiver);
        this.wfmTransceiver.init(this.clientSenderSet, wfcCredentials, this.wfmOutboundQueue, socketAddress,
                                   wfcEndpoint);
        this.wfmTransceiver.initReceiving("WFM-RECEIVER");
        this.wfmTransceiver.initSending("WFM-SENDER");
        Log.i(LOG_TAG, "finished transceiver initialization");
    }
    
    
    /**
     * Sets the remote device of the dongle transceiver and wakes up its receiver
     * @param bluetoothDevice the BluetoothDevice object to communicate with
     */
    public void startDongleTransceiver(final BluetoothDevice bluetoothDevice) {
        Log.i(LOG_TAG, "starting BT connection asynchronously...");

        // The device is set before waking the receiver so the receiver has a target when it starts
        // connecting. The method returns without waiting; the outcome arrives through the dongle
        // connection listener.
        this.dongleTransceiver.setRemoteAddress(bluetoothDevice);
        this.dongleTransceiver.wakeUpReceiver();
        
        Log.i(LOG_TAG, "returned from starting BT connection");
    }
    
    
    public void startWfmTransceiver( ) {
        Log.i(LOG_TAG, "starting WFM connection asynchronously...");
        
        // The server address comes from the core state's muid, so initCoreState must have run.
        this.wfmTransceiver.setRemoteAddress(this.internalCoreState.muid);
        
        this.wfmTransceiver.wakeUpReceiver();
        
        Log.i(LOG_TAG, "returned from starting WFM connection");
    }
    
    
    /**
     * Signal successfull boot of core
     */
    public void signalCoreBooted() {
        Log.i(LOG_TAG, "setting core initialization state to 'BOOTED' after successful boot process");
        // Status is set before clients are told, so a client reacting to the boot notification
        // already finds the core BOOTED.
        this.coreInitializationStatus = CoreInitializationStatus.BOOTED;
        this.clientSenderSet.sendCoreBooted();
    }
    
    
    /**
     * Signal a rejected boot, so that the client can boot again
     */
    public void signalCoreBootFailed() {
        // Clients are not notified; returning to NOT_BOOTED lets the next message with id 0 start
        // a new boot.
        this.coreInitializationStatus = CoreInitializationStatus.NOT_BOOTED;
    }
    
    
    /**
     * Checks the boot state of the core and queues the given client message or reports an error
     * @param msg the message to process
     */
    protected void processClientMessage(final Message msg) {
        try {
            // message id 0 is the core boot message
            final boolean hasBootMessage = msg.what == 0;
            // The extra tells a boot triggered by a service start from a boot sent over a binding;
            // missing means false.
            final boolean hasServiceStartBootExtra = msg.getData().getBoolean("com.obsatro.business.ubi.service.CORE_BOOT",
                                                                              false);
            boolean pushMessage = false;
            
            UbiErrorCode errorCode = null;
            String errorMessage = null;
            
            // Boot gate: only a boot message leaves NOT_BOOTED, only BOOTED queues normal
            // messages, and every other case ends in an error or a restart.
            switch(this.coreInitializationStatus) {
                case NOT_BOOTED:
                    if (hasBootMessage) {
                        this.coreInitializationStatus = CoreInitializationStatus.BOOTING;
                        // Example: a boot message with the extra set to true records
                        // START_SERVICE, one without it records BIND_SERVICE.
                        this.coreServiceStartedBy = hasServiceStartBootExtra
                                                        ? CoreServiceStartedVia.START_SERVICE
                                                        : CoreServiceStartedVia.BIND_SERVICE;
                        Log.i(LOG_TAG, "Got CoreBoot initiated via '" + this.coreServiceStartedBy + "'");
                        pushMessage = true;
                    } else {
                        errorCode = UbiErrorCode.CORE_BOOT_REQUIRED;
                        errorMessage = "Core must be booted first, 'CoreBoot' message or call to 'bootCore' expected";
                    }
                    break;
                    
                case BOOTING:
                    if (hasBootMessage) {
                        // A bound client overrides a boot started by the service start. After
                        // reinit the status is NOT_BOOTED and this boot message is neither queued
                        // nor answered with an error, so the client's next boot message is
                        // accepted.
                        if (this.coreServiceStartedBy == CoreServiceStartedVia.START_SERVICE && !hasServiceStartBootExtra) {
                            Log.i(LOG_TAG, "Core was booting up via dongle but got CoreBoot via app service binding, restarting Core...");
                            reinit();
                        } else {
                            errorCode = UbiErrorCode.CORE_ALREADY_BOOTING;
                            errorMessage = "Core currently booting, ignoring request...";
                        }
                    } else {
                        // A non-null message is set so the error is still sent below.
                        errorCode = UbiErrorCode.CORE_IN_INITIALIZATION;
                        errorMessage = "";
                    }
                    break;
                    
                case BOOTED:
                    if (hasBootMessage) {
                        // Same override as while booting: a bound client's boot restarts a core
                        // started via START_SERVICE instead of being rejected.
                        if (this.coreServiceStartedBy == CoreServiceStartedVia.START_SERVICE && !hasServiceStartBootExtra) {
                            Log.i(LOG_TAG, "Core was booted up via dongle but got CoreBoot via app service binding, restarting Core...");
                            reinit();
                        } else {
                            errorCode = UbiErrorCode.CORE_ALREADY_BOOTED;
                            errorMessage = "Core already booted, ignoring boot request...";
                        }
                    } else {
                        pushMessage = true;
                    }
                    break;
                    
                // SHUTDOWN only holds while release runs, so messages arriving mid-release get
                // this error.
                case SHUTDOWN:
                    errorCode = UbiErrorCode.CORE_SHUTDOWN;
                    errorMessage = "Core shutdown, no more calls possible";
                    break;
                    
                // Any other status neither queues nor reports anything.
                default:
                    break;
            }
            // Clients receive only the error code; the text is logged and not sent.
            if (pushMessage) {
                this.coreQueue.push(msg);
            } else if ((errorCode != null) && (errorMessage != null)) {
                Log.e(getClass().getName(), errorMessage);
                this.clientSenderSet.sendError(errorCode);
            }
            
        } catch (final ClientRelevantException cre) {
            // error handling
            Log.e(getClass().getName(), "expected exception occured while handling message '" + msg
                                        + "', informing client...", cre);
            // Covers failures from pushing onto the queue; the client gets the exception's own
            // code and description.
            this.clientSenderSet.sendError(cre.getErrorCode(), cre.getDescription());
        }
    }

    /**
     * Reset core service state and reinitialize it
     */
    private void reinit() {
        // release leaves the status NOT_BOOTED; the start mode is then forced to BIND_SERVICE so
        // the rebuilt core counts as bound, and later start commands are ignored.
        release();
        this.coreServiceStartedBy = CoreServiceStartedVia.BIND_SERVICE;
        init();
    }


    /**
     * Provides the current connected status of server and dongle
     * @return the current connected status of server and dongle
     */
    public EndpointConnectedStatus getEndpointConnectedStatus() {
        EndpointConnectedStatus result;
        // Both transceivers are needed for a combined answer; if either is null the result is
        // NOT_INITIALIZED.
        if ((this.wfmTransceiver != null) && (this.dongleTransceiver != null)) {
            final boolean wfmConnected = this.wfmTransceiver.isConnected();
            final boolean dongleConnected = this.dongleTransceiver.isConnected();

            // Example: server connected and dongle not gives WFM_ONLY; neither connected gives
            // NONE_CONNECTED.
            if (wfmConnected && dongleConnected) {
                result = EndpointConnectedStatus.DUAL;
            } else if (wfmConnected) {
                result = EndpointConnectedStatus.WFM_ONLY;
            } else if (dongleConnected) {
                result = EndpointConnectedStatus.DONGLE_ONLY;
            } else {
                result = EndpointConnectedStatus.NONE_CONNECTED;
            }
        } else {
            result = EndpointConnectedStatus.NOT_INITIALIZED;
        }
        return result;
    }


    /**
     * Retrieve the currently installed App version information.
     *
     * @return a version information
     */
    public AppVersionInfo getAppVersionInfo() {
        String versionName = null;
        try {
            versionName = this.coreService.getPackageManager().getPackageInfo(this.coreService.getPackageName(),
                                                                              0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // A failed lookup leaves versionName null, which the fallback below replaces.
            Log.e(LOG_TAG, "package info request failed, continuing with fallback", e);
        }
        if (versionName == null) {
            versionName = "-1";
        }
        // The build number is always 0; only the version name comes from the package info.
        final int buildNumber = 0;
        return new AppVersionInfo(buildNumber, versionName);
    }


    public void release() {
        Log.i(LOG_TAG, "Releasing core service controller...");
        // Set first so client messages arriving during shutdown get CORE_SHUTDOWN instead of being
        // queued.
        this.coreInitializationStatus = CoreInitializationStatus.SHUTDOWN;
        // Each shutdown has its own try so a failure in one still lets the others run.
        try {
            if (this.wfmTransceiver != null) {
                this.wfmTransceiver.shutdown();
            }
        } catch (final Exception e) {
            Log.w(LOG_TAG, "Error while shutting down WFM transceiver while destroying core service controller...", e);
        }
        try {
            if (this.dongleTransceiver != null) {
                this.dongleTransceiver.shutdown();
            }
        } catch (final Exception e) {
            Log.w(LOG_TAG, "Errors while shutting down dongle transceiver while destroying core service controller...", e);
        }
        try {
            this.coreQueue.shutdown();
        } catch (final Exception e) {
            Log.w(LOG_TAG, "Errors while shutting down core queue while destroying core service controller...", e);
        }
        // Not wrapped like the steps above, so an exception here ends release before the status is
        // reset.
        this.handlerRegistry.release();
        // Returns to the pre-boot state; outbound queues, senders and core state are left as they
        // were.
        this.coreInitializationStatus = CoreInitializationStatus.NOT_BOOTED;
        this.coreServiceStartedBy = CoreServiceStartedVia.NOT_STARTED_NOR_BOUND;
        Log.i(LOG_TAG, "Core service controller released");
    }
    
    
    /**
     * Disconnects a transceiver if its last life sign is older than the disconnection timeout
     */
    public static class DisconnectOnIdleTask implements Runnable {
        
        private static final String LOG_TAG = CoreServiceController.DisconnectOnIdleTask.class.getName();
        
        private final CoreServiceController coreServiceController;
        
        /**
         * Default idle limit of 180000 ms, i.e. three minutes.
         */
        private long disconnectionTimeout = 180000L;
        
        
        /**
         * @param coreServiceController the appropriate CSC for reaching the transceivers
         */
        public DisconnectOnIdleTask(final CoreServiceController coreServiceController) {
            this.coreServiceController = coreServiceController;
        }
        
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            Log.i(LOG_TAG, "Checking idleing state of both transceivers...");
            // Reads the controller's current transceiver fields on every run, so it checks
            // whichever transceivers exist at that moment.
            disconnectWhenIdling(this.coreServiceController.dongleTransceiver);
            disconnectWhenIdling(this.coreServiceController.wfmTransceiver);
            Log.i(LOG_TAG, "Checked idleing state of both transceivers.");
        }


        /**
         * @param transceiver the transceiver to check
         */
        private void disconnectWhenIdling(final Transceiver<?> transceiver) {
            if (transceiver == null) {
                Log.w(LOG_TAG, "transceiver is null, skipping disconnect check...");
            } else {
                final Date lastLifeSign = new Date(transceiver.getLastLifeSignTimestamp());
                // Strictly older than now minus the timeout. Example with timeout 180000 and now
                // 1000000: a life sign at 800000 is before 820000 and disconnects, one at 850000
                // stays, and one exactly at 820000 also stays.
                if (transceiver.getLastLifeSignTimestamp() < (System.currentTimeMillis() - this.disconnectionTimeout)) {
                    Log.i(LOG_TAG, "'" + transceiver.getClass().getSimpleName() + "' is idling, disconnecting...(last life sign " +
                          "was from '" + lastLifeSign + "')");
                    transceiver.disconnect();
                } else {
                    Log.d(LOG_TAG, "'" + transceiver.getClass().getSimpleName() + "' isn't idling (last life sign was from '"
                                   + lastLifeSign + "')");
                }
            }
        }


        /**
         * Get the disconnectionTimeout field
         * @return The disconnectionTimeout value
         */
        public long getDisconnectionTimeout() {
            return this.disconnectionTimeout;
        }


        /**
         * Set the disconnectionTimeout field
         * @param msTimeout The new disconnectionTimeout value
         */
        public void setDisconnectionTimeout(final long msTimeout) {
            this.disconnectionTimeout = msTimeout;
        }
    }


    /**
     * Sets the given disconnect on idle timeout
     * @param msDisconnectOnIdleTimeout the timeout in millis to set
     */
    public void setDongleDisconnectOnIdleTimeout(final long msDisconnectOnIdleTimeout) {
        // Changes the timeout for both transceivers, not only the dongle.
        this.disconnectOnIdleTask.setDisconnectionTimeout(msDisconnectOnIdleTimeout);
    }
    
    
    /**
     * @return the current disconnect on idle timeout in millis
     */
    public long getDongleDisconnectOnIdleTimeout() {
        return this.disconnectOnIdleTask.getDisconnectionTimeout();
    }
    
    
    public void enableAutomaticDongleActivation() {
        this.automaticDongleActivation = true;
        
    }
    
    
    /**
     * The finally block runs after the return value is taken, so the previous value is returned
     * and the flag cleared; a second call returns false until enableAutomaticDongleActivation runs
     * again.
     */
    public boolean getAndResetAutomaticDongleActivation() {
        try {
            return this.automaticDongleActivation;
        } finally {
            this.automaticDongleActivation = false;
        }
    }
    
    
    /**
     * Maps INBOUND to a transmission from the server; any other direction is reported as a
     * transmission to the server.
     */
    protected class WfmOnCommunicationListener implements Transceiver.OnCommunicationListener {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onCommunication(final Transceiver.OnCommunicationListener.Direction direction) {
            if (direction == Transceiver.OnCommunicationListener.Direction.INBOUND) {
                CoreServiceController.this.clientSenderSet.sendTransmissionFromServer();
            } else {
                CoreServiceController.this.clientSenderSet.sendTransmissionToServer();;
            }
        }
    }

    /**
     * Maps INBOUND to a transmission from the dongle; any other direction is reported as a
     * transmission to the dongle.
     */
    protected class DongleOnCommunicationListener implements Transceiver.OnCommunicationListener {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onCommunication(final Transceiver.OnCommunicationListener.Direction direction) {
            if (direction == Transceiver.OnCommunicationListener.Direction.INBOUND) {
                CoreServiceController.this.clientSenderSet.sendTransmissionFromDongle();
            } else {
                CoreServiceController.this.clientSenderSet.sendTransmissionToDongle();;
            }
        }
    }

    /**
     * Forwards each server outbound queue size change to all client senders.
     */
    protected class WfmOnOutboundQueueStatusListener implements OutboundQueue.OnOutboundQueueStatusListener {
        
        @Override
        public void onOutboundQueueStatusChanged(final int queueSize) {
            CoreServiceController.this.clientSenderSet.sendOutboundQueueStatusUpdateServer(queueSize);
        }
    }

    
    /**
     * Forwards each dongle outbound queue size change to all client senders.
     */
    protected class DongleOnOutboundQueueStatusListener implements OutboundQueue.OnOutboundQueueStatusListener {
        
        @Override
        public void onOutboundQueueStatusChanged(final int queueSize) {
            CoreServiceController.this.clientSenderSet.sendOutboundQueueStatusUpdateDongle(queueSize);
        }
    }

    
    /**
     * Forwards each dongle connection state change to all client senders as the matching
     * ConnectionStatus.
     */
    protected class DongleOnConnectionStatusListener implements Transceiver.OnConnectionStatusListener {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnecting() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusDongle(ConnectionStatus.CONNECTING);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnected() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusDongle(ConnectionStatus.CONNECTED);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnectingFailed() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusDongle(ConnectionStatus.CONNECTING_FAILED);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClose() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusDongle(ConnectionStatus.CONNECTION_CLOSED);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnectionFinallyFailed() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusDongle(ConnectionStatus.CONNECTING_FINALLY_FAILED);
            // A core started via START_SERVICE stops the service once the dongle connection has
            // finally failed; a bound core stays up.
            if (CoreServiceController.this.coreServiceStartedBy == CoreServiceStartedVia.START_SERVICE) {
                CoreServiceController.this.coreService.stopSelf();
            }
        }
    }


    /**
     * Forwards server connection state changes to all client senders; unlike the dongle listener,
     * a final failure does not stop the service.
     */
    protected class WfmOnConnectionStatusListener implements Transceiver.OnConnectionStatusListener {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnecting() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusServer(ConnectionStatus.CONNECTING);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnected() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusServer(ConnectionStatus.CONNECTED);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnectingFailed() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusServer(ConnectionStatus.CONNECTING_FAILED);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClose() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusServer(ConnectionStatus.CONNECTION_CLOSED);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onConnectionFinallyFailed() {
            CoreServiceController.this.clientSenderSet.sendConnectionStatusServer(ConnectionStatus.CONNECTING_FINALLY_FAILED);
        }
    }
}
