package com.obsatro.business.webfleet.connect.infra;

/**
 * Parameters of the changePassword WFC action.
 */
public class ChangePassword {
    /**
     * The constant names are sent verbatim as query parameter names by
     * InfraWfcAction.changePassword.
     */
    public static enum ChangePasswordField {
        newpassword,
        oldpassword
    }
}
