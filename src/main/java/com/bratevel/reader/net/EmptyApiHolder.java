/*
 * Declares an empty final class with no fields or methods.
 */
package com.bratevel.reader.net;

public final class EmptyApiHolder {
}
