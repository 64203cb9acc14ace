/*
 * Holds a password-reset reply: a message and an email.
 */
package com.raldenex.account.account.network.response;

public class ResetResponse {
    public String message;
    public String email;

}
