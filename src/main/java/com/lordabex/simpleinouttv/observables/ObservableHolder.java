/*
 * Lazily creates and holds one instance of each app observable, so every caller of the same holder
 * shares it. Each accessor builds its observable on its first call and returns that same object
 * afterwards. Observers added through one call therefore receive notifications sent through a
 * later call. No instance exists until its accessor is first used.
 */
package com.lordabex.simpleinouttv.observables;

public class ObservableHolder {
    private CompanyObservable companyObservable;
    private GroupListObservable groupListObservable;
    private SettingsObservable settingsObservable;
    private FiltersObservable filtersObservable;
    private AppUpdateAvailableObservable updateAvailableObservable;

    /**
     * Creates on first use, then keeps returning the same object so registered observers are not
     * lost.
     */
    public CompanyObservable company() {
        if (this.companyObservable == null) {
            companyObservable = new CompanyObservable();
        }
        return companyObservable;
    }

    public GroupListObservable groupList() {
        if (this.groupListObservable == null) {
            groupListObservable = new GroupListObservable();
        }
        return groupListObservable;
    }

    public SettingsObservable settings() {
        if (this.settingsObservable == null) {
            settingsObservable = new SettingsObservable();
        }
        return settingsObservable;
    }

    public FiltersObservable filters() {
        if (this.filtersObservable == null) {
            filtersObservable = new FiltersObservable();
        }
        return filtersObservable;
    }

    public AppUpdateAvailableObservable appUpdateAvailable() {
        if (this.updateAvailableObservable == null) {
            updateAvailableObservable = new AppUpdateAvailableObservable();
        }
        return updateAvailableObservable;
    }
}
