/*
 * Empty final class in the callbacks package; it declares no fields or methods.
 */
package com.lordabex.simpleinouttv.actions.callbacks;

public final class ApplicationMetaCallback$$ExternalSyntheticBackport0 {
}
