package com.lordabex;

/**
 * Receives each line CallAPI logs about its requests and token handling.
 */
public interface ApiLogListener {
    void apiRequested(String url);
}
