/*
 * Holds one group-list and one role-list observable per instance, each created lazily on first
 * access, so every caller sharing this instance subscribes to and notifies the same object.
 */
package com.lordabex.libraries.observables;

public class SharedObservables {

    private GroupListObservable groupListObservable;
    private RoleListObservable roleListObservable;

    public GroupListObservable groupList() {
        if (groupListObservable == null) {
            groupListObservable = new GroupListObservable();
        }
        return groupListObservable;
    }

    public RoleListObservable roleList() {
        if (roleListObservable == null) {
            roleListObservable = new RoleListObservable();
        }
        return roleListObservable;
    }

}
