/*
 * Shared constants for the core service: the intent action and package names, file name prefixes
 * for saved state and message ids, one shared HTTP client configuration, and the message types
 * that CoreQueue uses to look up handlers.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.http.HttpClientConfig;

import java.util.UUID;

public interface CoreConstants {

  // Actions:
  public static final String RECEIVE_TT_UBI_ACTION = "com.obsatro.business.ubi.service.intent.TT_UBI_ACTION";

  public static final String APPLICATION_PACKAGE_NAME = "com.obsatro.business.ubi.service";

  public static final String CORE_STATE_FILE_NAME_PREFIX = "core.state.";

  // Message Ids file name prefixes
  public static final String MESSAGE_ID_FILE_NAME_PREFIX = "message.ids.";

  public static final HttpClientConfig HTTP_CLIENT_CONFIG = new HttpClientConfig();

  /**
   * CoreQueue uses this as the handler lookup id for raw dongle payloads, which carry no decoded
   * message id of their own.
   */
  public static final int RAW_DONGLE_MESSAGE_ID = 0;

  /**
   * getCompositeId joins the constant name and the id with a dot, so KIWI with id 7 gives
   * "KIWI.7". Only KIWI and KAKI have a suffix; the rest keep null.
   */
  public enum MessageType {
    KIWI("to-wfm"), KAKI("to-dongle"), 
      RAPI(null), 
      INTENT(null), 
      RAW_DONGLE_LOG(null), 
      INTERNAL(null);

    private MessageType(String aSuffix) {
      suffix = aSuffix;
    }
    public String getCompositeId(Object id) {
      return name() + "." + id;
    }
    public final String suffix;
  }
  
  public static final long MESSAGE_ID_ALLOCATION_CHUNK_SIZE = 5L;
  public static final String EXTRA_PN_ACTION = "action";
  public static final UUID DONGLE_BT_SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
