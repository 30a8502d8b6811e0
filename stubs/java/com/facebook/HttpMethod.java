package com.facebook;

/**
 * Stand-in for the Facebook SDK's HTTP methods (not part of this build).
 */
public enum HttpMethod {
    GET, POST, DELETE
}
