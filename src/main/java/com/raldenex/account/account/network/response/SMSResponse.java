package com.raldenex.account.account.network.response;

/**
 * Holds an SMS-step reply: typed data, code_key, message and mock_code.
 */
public class SMSResponse<T> {

    public T data;
    public long code_key;
    public String message;
    public String mock_code;
}
