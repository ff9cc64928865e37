/*
 * A named beacon identified by its UUID.
 */
package com.lordabex.models;

public class Beacon {
    public String id;
    public String name;
    public String uuid;
}
