/*
 * API envelope listing fences.
 */
package com.lordabex.models;

import java.util.List;

public class ListFenceResponse extends BaseResponse {
    public List<Fence> fences;
}
