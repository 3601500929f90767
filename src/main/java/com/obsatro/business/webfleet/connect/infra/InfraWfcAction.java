/*
 * Runs account and session WFC actions through the AbstractWfcAction helpers. The settings,
 * session and dongle-session queries each pair an action name with their own mapper and field
 * enum. The two session creators take the first mapped value of the result. changePassword and
 * refresh are commands that return nothing.
 */
package com.obsatro.business.webfleet.connect.infra;

import com.obsatro.business.commons.api.DongleSession;
import com.obsatro.business.commons.api.DongleSessionMapper;
import com.obsatro.business.commons.api.Session;
import com.obsatro.business.commons.api.SessionMapper;
import com.obsatro.business.commons.api.Settings;
import com.obsatro.business.commons.api.SettingsMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcCommonActionParameter;
import com.obsatro.business.webfleet.connect.common.WfcContext;

import java.util.LinkedHashMap;

/**
 * WFC actions handling requests related to WFC infrastructure.
 *
 */
public class InfraWfcAction extends AbstractWfcAction {

    /**
     * Each mapper is created once per instance and reused on every call of its method.
     */
    private final SettingsMapper settingsMapper = new SettingsMapper();
    private final DongleSessionMapper dongleSessionMapper = new DongleSessionMapper();
    private final SessionMapper sessionMapper = new SessionMapper();

    public InfraWfcAction(WfcContext wfcContext) {
        super(wfcContext);
    }

    /**
     * WFC command: showSettings
     *
     * @return mapped object
     */
    public LinkedHashMap<String, Settings> showSettings() throws ErrorCodeException {
        // Asks for the settings of the user whose credentials are held in the shared wfcContext.
        return actionWithResult(WfcActionName.showSettings, settingsMapper, Settings.SettingsField.class)
                .param(Settings.SettingsField.target_username, wfcContext.wfcCredentials.userName)
                .execute();
    }

    /**
     * WFC command: createSession
     *
     * @return mapped object
     */
    public Session createSession() throws ErrorCodeException {
        // Returns the first entry in insertion order. If the result map is empty,
        // iterator().next() throws NoSuchElementException.
        return actionWithResult(WfcActionName.createSession, sessionMapper, Session.SessionField.class)
                .execute().values().iterator().next();
    }

    /**
     * WFC command: createDongleSession
     *
     * @return mapped object
     */
    public DongleSession createDongleSession(String serialNo) throws ErrorCodeException {
        // Like createSession, keeps only the first mapped value and throws NoSuchElementException
        // on an empty result.
        return actionWithResult(WfcActionName.createDongleSession, dongleSessionMapper, DongleSession.DongleSessionField.class)
                .param(WfcCommonActionParameter.serialno, serialNo)
                .execute().values().iterator().next();
    }

    /**
     * WFC command: changePassword
     */
    public void changePassword(String oldPass, String newPass) throws ErrorCodeException {
        // Keys come from the ChangePasswordField constant names.
        action(WfcActionName.changePassword)
                .param(ChangePassword.ChangePasswordField.newpassword, newPass)
                .param(ChangePassword.ChangePasswordField.oldpassword, oldPass)
                .execute();

    }

    /**
     * WFC command: refreshExtern
     */
    public void refresh() throws ErrorCodeException {
        // Sends only the action, with no extra parameters and no mapped result.
        action(WfcActionName.refreshExtern).execute();
    }
}
