/*
 * Broadcasts a Company to every registered observer, passing it as the update argument.
 */
package com.lordabex.simpleinouttv.observables;

import com.lordabex.models.Company;

import java.util.Observable;

public class CompanyObservable extends Observable {
    public void notify(Company company) {
        this.setChanged();
        this.notifyObservers(company);
    }
}
