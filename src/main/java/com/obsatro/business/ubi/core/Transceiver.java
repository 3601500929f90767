package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.tools.ThreadSleep;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.webfleet.connect.common.WfcErrorCode;

import java.io.IOException;
import java.util.Random;

/**
 * Connects to a remote address and runs a sender and a receiver thread which reconnect with
 * an exponential back off when the connection is lost.
 */
public abstract class Transceiver<REMOTE_ADDRESS_TYPE>
{
	/**
	 * The first wait after a failed attempt; each later wait is 1.25 times the previous one.
	 */
	private static final long         INITIAL_BACK_OFF_TIME_IN_MS                   = 5000;

	/**
	 * A one-off delay before reconnecting after a working connection broke with an IOException.
	 */
	private static final long         CONNECTED_BUT_BROKEN_CONNECTION_BACK_OFF_TIME_IN_MS    = 5000;

	// maximum number of connection attempts per connect
	private static final long         MAX_RETRIES = 10;

	protected final CoreQueue         coreQueue;
	private REMOTE_ADDRESS_TYPE       remoteAddress;
	private OnConnectionStatusListener onConnectionStatusListener;
	private OnCommunicationListener   onCommunicationListener;

	protected ClientSender            clientSender;
	protected OutboundQueue           outboundQueue;
	
	/**
	 * Volatile because the sender thread, the receiver thread and callers of shutdown() or close()
	 * read these without a common lock.
	 */
	protected volatile boolean        isShutdown;
	private volatile boolean          isConnected;
	/**
	 * Set by disconnect() and cleared by any wakeUpSender() or wakeUpReceiver(); only after it is
	 * cleared will connect() try again.
	 */
	private volatile boolean          disconnectedManuallyTemporarily;
	
	/**
	 * set if the transceiver was connected but communication broke with an IO error; the next
	 * connection attempt is then delayed
	 */
	private boolean wasConnectedButCommunicationWasBroken;
    
    /**
     * creation date of the last life signal
     */
    private volatile long lastLifeSignTimestamp;
	
	/**
	 * Each thread parks on its own Thread object. connect() waits on the current thread's monitor,
	 * so a wake-up aimed at that thread also ends a back-off wait early.
	 */
	protected Thread                  receiverThread;
	protected Thread                  senderThread;

	public Transceiver(CoreQueue coreQueue, OnConnectionStatusListener onConnectionStatusListener, OnCommunicationListener onCommunicationListener)
	{
		this.coreQueue = coreQueue;
		this.onConnectionStatusListener = onConnectionStatusListener;
		this.onCommunicationListener = onCommunicationListener;
        this.lastLifeSignTimestamp = System.currentTimeMillis();
	}

	/**
	 * @param address
	 *            the address of remote host
	 */
	public void setRemoteAddress(REMOTE_ADDRESS_TYPE address)
	{
		this.remoteAddress = address;
	}

	/**
	 * Opens a connection to address which was set previously with setRemoteAddress(). This method
	 * waits until a connection is established or the maximum number and interval of connection
	 * retries expired
	 */
	private synchronized void connect()
	{
		// Both worker threads call this synchronized method. The second caller blocks, then
		// returns at the isConnected check once the first has connected.
		if (isShutdown)
		{
			Log.i(getClass().getName(), "transceiver was shutdown, stopping to connect");
			return;
		}

		if (this.disconnectedManuallyTemporarily)
		{
			Log.i(getClass().getName(), "transceiver was temporarily manually disconnected, stopping to connect, waiting for wake up to reconnect again");
			return;
		}

		if (isConnected) // this may happen if a disconnect was received meanwhile for example
		{
			return;
		}
		this.lastLifeSignTimestamp = System.currentTimeMillis();

		final Thread thread = Thread.currentThread();

		Exception lastException = null;
		onConnectionStatusListener.onConnecting();

		// delay the next connection attempt once if an established communication broke before
		if (this.wasConnectedButCommunicationWasBroken)
		{
			Log.w(getClass().getName(), "connection to remote host was disrupted on protocol level, delaying next connection request...");
			
			try
			{
				// "hang up" sender and receiver
                synchronized (thread)
                {
                	Log.w(getClass().getName(), "set connecting thread '" + Thread.currentThread() + "' to 'WAIT' for " + CONNECTED_BUT_BROKEN_CONNECTION_BACK_OFF_TIME_IN_MS + " ms after establishing connection failed on application level");
                	// A wakeUpSender() or wakeUpReceiver() aimed at this thread ends the delay
                	// early.
                	thread.wait(CONNECTED_BUT_BROKEN_CONNECTION_BACK_OFF_TIME_IN_MS);
                	Log.i(getClass().getName(), "connecting thread '" + Thread.currentThread() + "' awoke from timed 'WAIT'...");
                }				
            }
			catch (InterruptedException e)
			{
				Log.i(getClass().getName(), "Interrupted while waiting for reconnect", e);
            }
			// Cleared even after an interrupt, so the delay applies only to the first attempt
			// after a break.
			this.wasConnectedButCommunicationWasBroken = false;
		}

		// retry with exponential back off (factor 1.25)
		long timeInterval = INITIAL_BACK_OFF_TIME_IN_MS;
		long retry = 0;

		// At most 10 attempts, and a wait follows even the last one. The waits are 5000, 6250,
		// 7812, 9765, 12206, 15257, 19071, 23838, 29797 and 37246 ms, about 166 s in total.
		while (!isShutdown && !isConnected && !disconnectedManuallyTemporarily && (retry < MAX_RETRIES))
		{
			retry++;
			try
			{
				// physical connect
				onConnect(remoteAddress);

				if (isShutdown)
				{
					break;
				}

				// after successful connection restore the persisted outbound messages
				if (this.outboundQueue != null)
				{
					// Restored before isConnected is set: the sender pops only while connected,
					// and restore() reloads from disk, which also holds messages pushed while
					// disconnected.
					this.outboundQueue.restore();
				}

				isConnected = true;

				wakeUpReceiver();

				onConnectionStatusListener.onConnected();
			}
			catch (IOException e)
			{
				lastException = e;
				Log.e(getClass().getName(), e.getMessage(), e);

				// An IOException is retried. close() first clears isConnected and releases
				// whatever onConnect() opened.
				close();

				onConnectionStatusListener.onConnectingFailed();
			}
			catch (Exception e)
			{
				lastException = e;
				Log.e(getClass().getName(), e.getMessage(), e);
				// Any other exception ends the retries at once without a wait; lastException then
				// decides the error code below.
				close();
				break;
			}

			// if no connection was established: wait for next connection retry
			if (!isConnected && !isShutdown && !disconnectedManuallyTemporarily)
			{
				Log.e(getClass().getName(), "still no remote connection, starting to reconnect, '" + Thread.currentThread() + "' is waiting " + timeInterval + " ms...");

				try
				{
					// "hang up" sender and receiver
                    synchronized (thread)
                    {
                    	thread.wait(timeInterval);
	
                    	Log.i(getClass().getName(), "connecting thread '" + Thread.currentThread() + "' awoke from 'WAIT' after finally failed connection...");
	
                    	// The compound assignment truncates back to long, so 7812.5 becomes 7812.
                    	timeInterval *= 1.25;
                    }	
                }
				catch (InterruptedException e)
				{
					Log.i(getClass().getName(), "Interrupted while waiting for reconnect", e);
                }
			}
		}

		if (isConnected)
		{
			// Both threads are woken so that the one that did not connect leaves its wait and uses
			// the connection.
			wakeUpReceiver();
			wakeUpSender();
		} else
		{
			if (isShutdown)
			{
				Log.i(getClass().getName(), "stopping to re-connect, transceiver was shutdown");
			} else
			{
				onConnectionStatusListener.onConnectionFinallyFailed();
				UbiErrorCode ubiErrorCode = UbiErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON;

				if (lastException != null && lastException instanceof ErrorCodeException && ((ErrorCodeException)lastException).errorCode instanceof WfcErrorCode)
				{
					// check if it was an authentication failure and map to UBI error code
					WfcErrorCode wfcErrorCode = (WfcErrorCode)((ErrorCodeException)lastException).errorCode;
					// Only these four WfcErrorCode values count as an authentication failure. Any
					// other cause, including having no exception, is reported as timeout or other
					// reason.
					switch (wfcErrorCode)
					{
					case LOGIN_FAILED:
					case FPS_FLOOD_STATE:
					case ACCESS_DENIED:
					case SESSION_CREATION_DENIED:
						ubiErrorCode = UbiErrorCode.CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE;
						break;
					default:
						ubiErrorCode = UbiErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON;
						break;
					}
				}

				// After the final failure the client gets one error. Messages with a TTL are
				// deleted, while those without stay on disk for the next restore().
				clientSender.sendError(ubiErrorCode);
				outboundQueue.purgeTransient();
			}
		}
	}

	/**
	 * called prior to any other call, implementor shall reset all states
	 * 
	 * @param remoteAddress
	 * @throws Exception
	 */
	protected abstract void onConnect(REMOTE_ADDRESS_TYPE remoteAddress) throws Exception;

	/**
	 * called if outbound message has to be sent to core. Should block until all data have been sent
	 * 
	 * @param message
	 * @throws Exception
	 */
	public abstract void onSend(OutboundMessage message) throws Exception;

	/**
	 * called if inbound message shall be received, should block until all data have been received
	 * 
	 * @throws Exception
	 */
	public abstract void onReceive() throws Exception;

	/**
	 * called when the transceiver is closed, implementor shall release its connection resources
	 */
	protected abstract void onClose();

	/**
	 * wakes up receiver thread, needed for example after receiver completed handling a message, and
	 * is again able to receive new messages
	 */
	public void wakeUpReceiver()
	{
		Log.d(getClass().getName(), "waking up receiver thread (" + this.receiverThread + ") in thread '" + Thread.currentThread() + "'");
		// Any wake-up lifts a manual disconnect, which lets connect() proceed again.
		this.disconnectedManuallyTemporarily = false;
		if (receiverThread != null)
		{
			synchronized (receiverThread)
			{
				receiverThread.notify();
			}
		}
	}

	/**
	 * wakes up sender thread, needed for example after queue received a new message and by that
	 * leaving idle state
	 */
	public void wakeUpSender()
	{
		Log.d(getClass().getName(), "waking up sender thread (" + this.senderThread + ") in thread '" + Thread.currentThread() + "'");
		this.disconnectedManuallyTemporarily = false;
		if (senderThread != null)
		{
			synchronized (senderThread)
			{
				senderThread.notify();
			}
		}
	}

	/**
	 * creates and starts receiver thread
	 */
	public void initReceiving(String coreStringId)
	{
		// The thread starts but waits on its own monitor until the first wakeUpReceiver().
		receiverThread = new ReceiverThread(coreStringId);
		receiverThread.start();
	}

	/**
	 * creates and starts sender thread
	 */
	public void initSending(String coreStringId)
	{
		// The thread starts but waits on its own monitor until the first wakeUpSender().
		senderThread = new SenderThread(coreStringId);
		senderThread.start();
	}

	/**
	 * tries to close all resources which have been permanently bound in the transceivers
	 * initialization
	 */
	synchronized public void close()
	{
		Log.i(getClass().getName(), "Closing resources of transceiver...");
		// Cleared before onClose() so the worker loops stop using the connection and go back to
		// connect().
		isConnected = false;
		onClose();
		onConnectionStatusListener.onClose();
		Log.i(getClass().getName(), "Closing resources of transceiver finished");
	}

	/**
	 * notifies both worker threads without lifting a manual disconnect
	 */
	private void notifyWorkerThreads()
	{
		for (Thread t : new Thread[] { senderThread, receiverThread })
		{
			if (t != null)
			{
				synchronized (t)
				{
					t.notify();
				}
			}
		}
	}

	public void shutdown()
	{
		Log.i(getClass().getName(), "Shutdown of transceiver initiated...");
		// Set before close() so that neither connect() nor the worker loops reconnect after the
		// close.
		isShutdown = true;

		// Ends a back-off wait in connect(), which holds the lock that close() needs.
		notifyWorkerThreads();
		this.close();

		// keep waking up sender and receiver thread until both have terminated
		boolean receiverThreadIsAlive = true;
		boolean senderThreadIsAlive = true;

		Random rnd = new Random();

		Log.i(getClass().getName(), "Shutting down sender and receiver thread ...");
		
		// A single notify is lost if a thread is not waiting yet, so both threads are woken again
		// every 12 to 31 ms until neither is alive. A thread never created counts as finished.
		while (receiverThreadIsAlive || senderThreadIsAlive)
		{
			if (senderThreadIsAlive)
			{
				wakeUpSender();
			}
			if (receiverThreadIsAlive)
			{
				wakeUpReceiver();
			}

			senderThreadIsAlive = (senderThread != null) && senderThread.isAlive();
			receiverThreadIsAlive = (receiverThread != null) && receiverThread.isAlive();

			if (receiverThreadIsAlive || senderThreadIsAlive)
			{
				ThreadSleep.silent(12+rnd.nextInt(20));
			}
		}
		
		Log.i(getClass().getName(), "Receiver and sender thread shutdown");
		Log.i(getClass().getName(), "Shutdown of transceiver finished");
	}

	/**
	 * disconnects the current connection temporarily, try to connect again with the next received
	 * message
	 */
	public void disconnect()
	{
		Log.i(getClass().getName(), "Disconnecting manually...");
		// Set before close() so a worker calling connect() does not reconnect until the next
		// wake-up. The broken-connection flag is cleared afterwards so that reconnect skips the 5
		// s delay.
		this.disconnectedManuallyTemporarily = true;
		// Ends a back-off wait in connect(), which holds the lock that close() needs.
		notifyWorkerThreads();
		close();
		this.wasConnectedButCommunicationWasBroken = false;
	}

	/**
	 * @return the isConnected
	 */
	public boolean isConnected()
	{
		return isConnected;
	}

    /**
     * @return the lastLifeSignTimestamp
     */
    public long getLastLifeSignTimestamp()
    {
        return this.lastLifeSignTimestamp;
    }
	
    /**
     * Listener which is informed about each inbound and outbound communication of the transceiver
     */
    public interface OnCommunicationListener
    {
        public enum Direction
        {
            INBOUND,
            OUTBOUND;
        }
        
        void onCommunication(Direction direction);
    }
    
    private class SenderThread extends Thread
	{
		public SenderThread(String name)
		{
			setName(name);
		}

		public void run()
		{
			synchronized (this)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					Log.d(getClass().getName(), "Sender thread was interrupted while waiting", e);
				}
			}

			while (!isShutdown)
			{
				if (isConnected)
				{
					try
					{
						// popMessage() drops expired and unreadable entries and returns null only
						// when the queue is empty.
						OutboundMessage messageToSend = outboundQueue.popMessage();

						if (messageToSend == null)
						{
							synchronized (this)
							{
								Log.i(Transceiver.this.getClass().getName(), "No further outbound message found to send, waiting for further messages...");
								try
								{
									// Sleeps until push() or another caller wakes this thread; the
									// continue then rechecks shutdown and the connection.
									wait();
									Log.i(Transceiver.this.getClass().getName(), "Woken up from waiting for sending new messages, resuming work...");
								}
								catch (InterruptedException e)
								{
									Log.d(getClass().getName(), "Sender thread was interrupted while waiting", e);
								}
							}
							continue;
						}
						
						Log.i(Transceiver.this.getClass().getName(), "Sending outbound message (id = '" + 
									messageToSend.getOutboundMessageHeader().getId() + "') ...");

                        onCommunicationListener.onCommunication(OnCommunicationListener.Direction.OUTBOUND);
                        
						// Blocks until the message is sent. The message is already out of the
						// in-memory queue, but popMessage() left its files on disk, so after an
						// IOException it comes back on the next restore().
						onSend(messageToSend);
                        lastLifeSignTimestamp = System.currentTimeMillis();

						Log.i(Transceiver.this.getClass().getName(), "Successfully sent outbound message (id = '" + 
								messageToSend.getOutboundMessageHeader().getId() + "').");
					}
					catch (ClientRelevantException cre)
					{
						Log.e(getClass().getName(), "Expected exception occured while sending message, informing client...", cre);
						clientSender.sendError(cre.getErrorCode(), cre.getDescription());
					}
					catch (IOException ioe)
					{
						Log.d(getClass().getName(), "IO exception while sending inbound message, reconnecting...", ioe);
						close();

						// Makes the next connect() wait 5 s before its first attempt.
						wasConnectedButCommunicationWasBroken = true;
					}
					catch (Exception e)
					{
						Log.e(getClass().getName(), "Unexpected exception occured while sending message, informing client...", e);
						clientSender.sendError(UbiErrorCode.GENERAL_ERROR_IN_CORE, e.getMessage());
					}
				} 
				else 
				{
					// If connect() gave up, this thread waits with no timeout until a wake-up
					// arrives.
					connect();					
					if (!isConnected)
					{
						synchronized (this)
						{
							try
							{
								if (!isShutdown)
								{
									Log.w(getClass().getName(), "put connecting thread '" + Thread.currentThread() + "' to wait after establishing connection failed finally");
									wait();
								}
							}
							catch (InterruptedException e)
							{
								Log.d(getClass().getName(), "Sender thread was interrupted while waiting", e);
							}
						}
					}
				}
			}
		}
	}

	private class ReceiverThread extends Thread
	{
		public ReceiverThread(String name)
		{
			setName(name);
		}

		@Override
		public void run()
		{
			synchronized (this)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					Log.d(getClass().getName(), "Receiver thread was interrupted while waiting", e);
				}
			}

			while (!isShutdown)
			{
				if (isConnected)
				{
					try
					{
						Log.i(getClass().getName(), "Waiting for incoming data...");
						// Blocks until data has arrived and been handled. The life-sign timestamp
						// is updated only after this returns normally.
						onReceive();
                        lastLifeSignTimestamp = System.currentTimeMillis();
						Log.i(getClass().getName(), "Successfully received and processed incoming data.");
                        onCommunicationListener.onCommunication(OnCommunicationListener.Direction.INBOUND);
					}
					catch (ClientRelevantException cre)
					{
						Log.e(getClass().getName(), "expected exception occurred while handling message, informing client...", cre);
						clientSender.sendError(cre.getErrorCode(), cre.getDescription());
					}
					catch (IOException ioe)
					{
						Log.d(getClass().getName(), "IO exception while receiving inbound message, reconnecting...", ioe);
						// Skipped when the connection was already closed elsewhere, e.g. by disconnect().
						if (isConnected)
						{
							close();

							// Makes the next connect() wait 5 s before its first attempt.
							wasConnectedButCommunicationWasBroken = true;
						}
					}
					catch (Exception e)
					{
						Log.e(getClass().getName(), "Unexpected exception occurred while handling message, informing client...", e);
						clientSender.sendError(UbiErrorCode.GENERAL_ERROR_IN_CORE, e.getMessage());
					}
				} else
				{
					connect();

					if (!isConnected)
					{
						synchronized (this)
						{
							try
							{
								if (!isShutdown)
								{
									Log.w(getClass().getName(), "set connecting thread '" + Thread.currentThread() + "' to 'WAIT' after establishing connection failed finally");
									wait();
								}
							}
							catch (InterruptedException e)
							{
								Log.d(getClass().getName(), "Receiver thread was interrupted while waiting", e);
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Implementations can call these methods to fire state change events
     */
    public interface OnConnectionStatusListener
    {
        void onClose();

        void onConnecting();

        void onConnected();

        void onConnectingFailed();

        void onConnectionFinallyFailed();
    }
    
}
