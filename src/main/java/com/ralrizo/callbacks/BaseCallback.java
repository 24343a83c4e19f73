/*
 * Empty interface with no methods, so implementers provide nothing.
 */
package com.ralrizo.callbacks;

public interface BaseCallback {
}
