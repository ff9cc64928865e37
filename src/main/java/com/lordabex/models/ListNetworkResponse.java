/*
 * API envelope listing networks.
 */
package com.lordabex.models;

import java.util.List;

public class ListNetworkResponse extends BaseResponse {
    public List<Network> networks;
}
