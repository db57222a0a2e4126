/*
 * Three touch states, DRAG, ZOOM and NONE, with no behaviour attached to them here.
 */
package com.bratevel.reader.view;

enum TouchMode {
	DRAG,
	ZOOM,
	NONE;

}
