/*
 * API envelope returning one created network.
 */
package com.lordabex.models;

public class CreateNetworkResponse extends BaseResponse {
    public Network networks;
}
