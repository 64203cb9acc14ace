package com.raldenex.net.base;

/** The payload of calls that answer with nothing to read. */
public class EmptyResponse {
}
