/*
 * Empty interface; ThumbnailListAdapter holds a field of this type and checks it for null.
 */
package com.bratevel.reader.adapter;

public interface ThumbnailAdapterHost {
}
