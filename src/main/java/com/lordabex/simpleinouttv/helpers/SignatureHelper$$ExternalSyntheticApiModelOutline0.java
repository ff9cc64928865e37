/*
 * Declares an empty final class with no members or behaviour.
 */
package com.lordabex.simpleinouttv.helpers;

public final class SignatureHelper$$ExternalSyntheticApiModelOutline0 {
}
