/*
 * API envelope carrying a single badge URL.
 */
package com.lordabex.models;

public class BadgeResponse extends BaseResponse {
    public String url;
}
