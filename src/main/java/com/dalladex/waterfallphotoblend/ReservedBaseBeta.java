/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dalladex.waterfallphotoblend;

public abstract class ReservedBaseBeta {
}
