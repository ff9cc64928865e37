package com.lordabex.models;

/**
 * user_board says whether holders of the role may view the board.
 */
public class Role {
    public String id;
    public String name;
    public boolean user_board;
}
