/*
 * API envelope listing future statuses.
 */
package com.lordabex.models;

import java.util.List;

public class ListFuturesResponse extends BaseResponse {
    public List<Future> futures;
}
