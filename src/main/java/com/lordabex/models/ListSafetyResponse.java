/*
 * API envelope listing safety entries.
 */
package com.lordabex.models;

import java.util.List;

public class ListSafetyResponse extends BaseResponse {
    public List<Safety> safeties;
}
