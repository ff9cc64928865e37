/*
 * API envelope listing statuses.
 */
package com.lordabex.models;

import java.util.List;

public class ListStatusResponse extends BaseResponse {
    public List<Status> statuses;
}
