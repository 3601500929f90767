package com.obsatro.business.webfleet.connect.common;

import android.util.Log;

import com.obsatro.business.commons.api.Session;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.infra.InfraWfcAction;

/*
 * A runner which runs instances of {@link SessionTokenRunnable} using session token. This runner also take cares of
 * session token expiration, and obtains one when it is needed (first call to WFC, or session token expired). In order
 * to facilitate this, SessionTokenRunnable provides two parameters: {@link Session} which hold token and expiration
 * data, and {@link WfcContext} which is initialized to use session token for authentication when performing WFC requests.
 */
public class SessionTokenBasedWfcActionRunner {

	private static final String LOG_TAG = SessionTokenBasedWfcActionRunner.class.getCanonicalName();

	private WfcContext credentialBasedWfcContext;

	/**
	 * These are static, so every runner in the process shares one session and one token context.
	 */
	private static volatile Session session;
	private static volatile WfcContext sessionTokenBasedWfcContext;
	private static WfcCredentials credentialsSessionTokenBasedWfcContextWasCreatedWith;

	public SessionTokenBasedWfcActionRunner(WfcContext credentialBasedWfcContext) {
		this.credentialBasedWfcContext = credentialBasedWfcContext;
	}

	/*
 	 * Runs given SessionTokenRunnable instance taking care of session authentication expiration
	 */
	public <RESULT> RESULT run(final SessionTokenRunnable<RESULT> runnable) throws ErrorCodeException {
		// A new session is obtained on first use, or when this runner's credentials differ from
		// those the shared session was created with.
		final Session currentSession;
		final WfcContext currentContext;
		synchronized (SessionTokenBasedWfcActionRunner.class) {
			if(session == null || (credentialsSessionTokenBasedWfcContextWasCreatedWith != null && !credentialsSessionTokenBasedWfcContextWasCreatedWith.equals(credentialBasedWfcContext.wfcCredentials))) {
				obtainNewSession();
			}
			currentSession = session;
			currentContext = sessionTokenBasedWfcContext;
		}
		try {
			return runnable.run(currentSession, currentContext);
		} catch (ErrorCodeException e) {
			// Only SESSION_EXPIRED triggers a retry, and only once. A second failure goes to the
			// caller.
			if(e.errorCode == WfcErrorCode.SESSION_EXPIRED) {
				Log.i(LOG_TAG, "session token expired, obtaining new one...");
				final Session renewedSession;
				final WfcContext renewedContext;
				synchronized (SessionTokenBasedWfcActionRunner.class) {
					obtainNewSession();
					renewedSession = session;
					renewedContext = sessionTokenBasedWfcContext;
				}
				return runnable.run(renewedSession, renewedContext);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Order matters: the session must exist before its token can build the context, and the
	 * credentials are recorded last.
	 */
	private void obtainNewSession() throws ErrorCodeException {
		Log.i(LOG_TAG, "obtaining new session token for user '" + credentialBasedWfcContext.wfcCredentials.userName + "'");
		session = new InfraWfcAction(credentialBasedWfcContext).createSession();
		// Keeps the API key, endpoint and HTTP config, but authenticates with the session token
		// instead of the user's credentials.
		sessionTokenBasedWfcContext = new WfcContext(
				new WfcCredentials(credentialBasedWfcContext.wfcCredentials.apiKey, session.sessionToken),
				credentialBasedWfcContext.wfcEndpoint, credentialBasedWfcContext.getHttpClientConfig());
		credentialsSessionTokenBasedWfcContextWasCreatedWith = credentialBasedWfcContext.wfcCredentials;
		Log.i(LOG_TAG, "obtained new session token"
						+ " for user '" + credentialBasedWfcContext.wfcCredentials.userName
						+ "' and created new WFc context");
	}

	public static interface SessionTokenRunnable<RESULT> {
		RESULT run(final Session session, final WfcContext sessionTokenBasedWfcContext) throws ErrorCodeException;
	}

}
