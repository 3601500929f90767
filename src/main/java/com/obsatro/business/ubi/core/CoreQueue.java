/*
 * Runs the core service's incoming work on one worker thread. Each push overload looks up a
 * MessageHandler in the HandlerRegistry by message type and id, then queues a task that passes the
 * payload to it. Internal messages, client Intents (keyed by action), Messenger messages (keyed by
 * what), decoded binary protocol blocks (keyed by their message id) and raw dongle payloads all
 * share this executor, so handlers run one at a time. The same thread runs the idle-disconnect
 * task. Once shutdown() sets isShutdown, each push only logs and drops its input.
 */
package com.obsatro.business.ubi.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.obsatro.business.commons.application.DefaultThreadFactory;
import com.obsatro.business.commons.tools.StringUtils;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.internal.InternalMessage;
import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.exception.MessageException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.Validate;

public class CoreQueue {

  private static final String LOG_TAG = CoreQueue.class.getCanonicalName();
  private final HandlerRegistry handlerRegistry;
  /**
   * A pool with one core thread, so queued handlers and the periodic disconnect task never run at
   * the same time.
   */
  private ScheduledThreadPoolExecutor threadPoolExecutor;
  private volatile boolean isShutdown;

  public CoreQueue(HandlerRegistry handlerRegistry, CoreServiceController.DisconnectOnIdleTask dot) {
    this.handlerRegistry = handlerRegistry;

    DefaultThreadFactory threadFactory = new DefaultThreadFactory("CORE-QUEUE-");
    this.threadPoolExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
    // With both policies false, shutdown cancels the periodic disconnect task and any delayed task
    // instead of letting them keep running.
    this.threadPoolExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    this.threadPoolExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);

    final int DISCONNECT_INITIAL_DELAY_SEC = 30;
    final int DISCONNECT_DELAY_SEC = 60;

    // The first run is 30 seconds after construction, then one every 60 seconds. It shares the
    // single worker thread, so a long handler delays it.
    this.threadPoolExecutor.scheduleAtFixedRate(dot, DISCONNECT_INITIAL_DELAY_SEC, DISCONNECT_DELAY_SEC, TimeUnit.SECONDS);
  }

  /**
   * When the registry has no handler, this throws ClientRelevantException instead of returning
   * null. The error text uses the composite id, for example "INTENT.someAction".
   */
  private <MESSAGE_TYPE> MessageHandler<MESSAGE_TYPE> getMessageHandler(final CoreConstants.MessageType messageType, final Object id) throws ClientRelevantException {

    Log.i(LOG_TAG, "looking up message handler for type '" + messageType + "' and message id '" + id + "'");

    final MessageHandler messageHandler = handlerRegistry.getMessageHandler(messageType, id);

    if (messageHandler == null) {
      throw new ClientRelevantException(UbiErrorCode.NO_MESSAGE_HANDLER_DEFINED_FOR_ID, "id = '" + messageType.getCompositeId(id) + "\"");
    }

    return messageHandler;
  }

  /**
   * A null msg fails Validate.notNull with IllegalArgumentException. Unlike the other overloads, a
   * missing handler is logged and swallowed here, not passed to the caller.
   */
  public <T> void push(final InternalMessage<T> msg) {

    Validate.notNull(msg);

    try {
      if (isShutdown) {
        Log.i(LOG_TAG, "Unable to push internal message to core queue, already shutdown");
      } else {
        final MessageHandler messageHandler = getMessageHandler(CoreConstants.MessageType.INTERNAL, msg.id);

        Log.i(LOG_TAG, "Pushing internal message of type '" + msg.id + "' to core queue...");
        threadPoolExecutor.execute(new Runnable() {
          @Override
          public void run() {
            messageHandler.handle(msg);
          }
        });
      }
    } catch (ClientRelevantException e) {
      Log.w(LOG_TAG, "missing messageHandle for internal message of type '" + msg.id + "', skipping processing.", e);
    }
  }

  public void push(final Intent intent) throws ClientRelevantException {

    if (isShutdown) {
      Log.i(LOG_TAG, "Unable to push client message to core queue, already shutdown");
    } else {

      String action = intent.getAction();
      // The action is the lookup key, so an Intent without one is logged and dropped, and no
      // handler is consulted.
      if (StringUtils.hasNoTextNoTrim(action)) {

        Log.w(LOG_TAG, "Got Intent ('" + intent + "') without ACTION, ignoring...");

      } else {

        Log.i(LOG_TAG, "Pushing client Intent with action '" + action + "' to core queue...");

        final MessageHandler messageHandler = getMessageHandler(CoreConstants.MessageType.INTENT, action);

        if (messageHandler != null) {
          threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
              messageHandler.handle(intent);
            }
          });
        }
      }
    }
  }

  public void push(final Message message) throws ClientRelevantException {

    if (isShutdown) {
      Log.i(LOG_TAG, "Unable to push client message to core queue, already shutdown");
    } else {
      final int what = message.what;

      Log.i(LOG_TAG, "Pushing client message with id '" + what + "' to core queue...");

      // The Bundle is taken out on the caller's thread, so the queued task holds only the Bundle
      // and not the Message, which Android may recycle after dispatch.
      final Bundle data = message.getData();

      final MessageHandler messageHandler = getMessageHandler(CoreConstants.MessageType.RAPI, what);

      if (messageHandler != null) {
        threadPoolExecutor.execute(new Runnable() {
          @Override
          public void run() {
            messageHandler.handle(data);
          }
        });
      }
    }
  }

  public void push(final BinaryProtocolInboundMessage message) throws MessageException, NoSuchMessageException, ClientRelevantException {

    if (isShutdown) {
      Log.i(LOG_TAG, "Unable to push '" + message.messageType + "' message to core queue, already shutdown");
    } else {

      // Decoding happens on the caller's thread, so MessageException and NoSuchMessageException
      // reach the caller instead of being lost inside the executor.
      final IProtocolBlock protocolBlock = ProtocolHelper.decodeMessage(message.getPayload());
      Log.i(LOG_TAG, "Pushing '" + message.messageType + "' message of type '" + protocolBlock.getClass().getSimpleName() + "' to core queue...");

      final MessageHandler messageHandler = getMessageHandler(message.messageType, protocolBlock.getMessageId());

      if (messageHandler != null) {
        threadPoolExecutor.execute(new Runnable() {
          @Override
          public void run() {
            messageHandler.handle(protocolBlock);
          }
        });
      }
    }
  }

  public void push(final RawProtocolInboundMessage message) throws MessageException, NoSuchMessageException, ClientRelevantException {

    if (isShutdown) {
      Log.i(LOG_TAG, "Unable to push '" + message.messageType + "' message to core queue, already shutdown");
    } else {

      final byte[] payload = message.getPayload();
      Log.i(LOG_TAG, "Pushing message of type '" + message.messageType + "' to core queue...");

      // There is no message id to decode, so every raw payload of a given type goes to the handler
      // registered under RAW_DONGLE_MESSAGE_ID.
      final MessageHandler messageHandler = getMessageHandler(message.messageType, CoreConstants.RAW_DONGLE_MESSAGE_ID);

      if (messageHandler != null) {
        threadPoolExecutor.execute(new Runnable() {
          @Override
          public void run() {
            messageHandler.handle(payload);
          }
        });
      }
    }
  }

  /**
   * The flag is set first so later pushes stop queuing. shutdown() still lets already queued
   * immediate tasks run, but only for up to 5 seconds of waiting. The awaitTermination result is
   * ignored, so a task still running after the timeout keeps going while this returns.
   */
  public synchronized void shutdown() {

    Log.i(LOG_TAG, "Shutdown of core queue initiated...");
    isShutdown = true;
    threadPoolExecutor.shutdown();
    try {
      threadPoolExecutor.awaitTermination(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Log.i(LOG_TAG, "Termination of core queue's executor was interrupted, continueing...");
    }
    Log.i(LOG_TAG, "Shutdown of core queue finished");
  }
}
